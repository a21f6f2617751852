/*
 * View contract for the tutorial dialog; it adds nothing to BaseView.
 */
package com.talterel.incohearent.ui.dialogs.tutorial

import com.talterel.incohearent.ui.base.BaseView

interface TutorialView : BaseView {


}
