/*
 * Shows one help list, chosen by the ordinal of a HelpListId in EXTRA_LIST_ID: its title, then
 * each entry.
 */
package com.beltetia.mobile.mwallet.ui.help

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.beltetia.mobile.incommon.ui.BaseActivity

import mc.gouv.mconnect.R

class HelpActivity : BaseActivity(false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        // A missing extra reads as ordinal 0, and an ordinal outside the enum falls back to the
        // first list: with two lists, ordinal 5 shows SCAN_ACTIVATION_ID.
        val list = HelpListId.entries.getOrElse(intent.getIntExtra(EXTRA_LIST_ID, 0)) { HelpListId.entries[0] }
        findViewById<TextView>(R.id.help_title).setText(list.titleRes)
        findViewById<TextView>(R.id.help_close).setOnClickListener { finish() }
        val entries = findViewById<LinearLayout>(R.id.help_entries)
        // Each string of the list's array becomes its own TextView, appended in array order;
        // setPadding takes pixels, so the 16 is not scaled by screen density.
        resources.getStringArray(list.entriesRes).forEach { entry ->
            entries.addView(TextView(this).apply {
                text = entry
                setPadding(0, 16, 0, 16)
            })
        }
    }

    companion object {
        const val EXTRA_LIST_ID = "EXTRA_LIST_ID"
    }
}
