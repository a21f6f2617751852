/*
 * Upsell dialog view; every command it offers comes from BaseView.
 */
package com.talterel.incohearent.ui.dialogs.upsell

import com.talterel.incohearent.ui.base.BaseView

interface UpsellView : BaseView {
}
