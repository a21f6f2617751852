/*
 * View state for TutorialView, with no commands beyond BaseView's.
 */
package com.talterel.incohearent.ui.dialogs.tutorial

import com.talterel.incohearent.ui.base.`BaseView$$State`

class `TutorialView$$State`<V : TutorialView> : `BaseView$$State`<V>(), TutorialView
