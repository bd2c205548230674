/*
 * Wraps one CalculatorView in an AlertDialog built from this builder, reusing that same view, and
 * so its typed expression, across repeated showDialog calls.
 */
package com.syneno.my.jobs.utils.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;

public class CalculatorDialog extends AlertDialog.Builder
{
	private AlertDialog dialog;
	private CalculatorView calculator;

	private Activity context;
	private CalculatorDialog self;

	public CalculatorDialog(Activity context)
	{
		super(context);
		this.context = context;

		self = this;
		createView();
	}

	/**
	 * Detaches the reused view from its previous dialog, as a view can have only one parent,
	 * before a new dialog wraps it.
	 */
	public void showDialog()
	{
		if (calculator != null)
		{
			if (calculator.getParent() != null)
			{
				((ViewGroup) calculator.getParent()).removeView(calculator);
			}
		}
		else
			createView();

		dialog = this.create();

		dialog.setView(calculator, 0, 0, 0, 0);
		dialog.show();
	}

	public void setBackgrounds()
	{
		if (calculator != null)
			calculator.setBackgrounds();

	}

	private void createView()
	{
		calculator = new CalculatorView(context);
	}
}
