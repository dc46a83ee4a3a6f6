/*
 * Dialog button listener whose onClick does nothing, passed where DialogHelper needs a listener
 * but a click needs no extra work.
 */
package com.normevia.popoo.settings;

import android.content.DialogInterface;

import com.normevia.withu.dialog.DialogHelper;

import org.jetbrains.annotations.Nullable;

final class EmptyDialogListener
		implements DialogHelper.OnButtonClickListener
{
    EmptyDialogListener()
    {
    }

    @Override
    public void onClick(@Nullable DialogInterface dialog, int which)
	{
	}
}
