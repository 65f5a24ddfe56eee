package com.obvovan.ptouch.iprintandlabel.edit

import com.obvovan.ptouch.iprintandlabel.BaseActivity

/**
 * The label editor. Home's layouts and my-labels tabs start it with the label to edit, described by the
 * IntentLabelObject in the "extra_label_data" extra. The editor's own screen is not in this tree yet;
 * this is the entry point those jobs start.
 */
class EditLabelActivity : BaseActivity()
