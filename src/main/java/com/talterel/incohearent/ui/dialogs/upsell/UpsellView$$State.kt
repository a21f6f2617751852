/*
 * View state for UpsellView; it adds nothing, since UpsellView declares no commands.
 */
package com.talterel.incohearent.ui.dialogs.upsell

import com.talterel.incohearent.ui.base.`BaseView$$State`

open class `UpsellView$$State`<V : UpsellView> : `BaseView$$State`<V>(), UpsellView {

}
