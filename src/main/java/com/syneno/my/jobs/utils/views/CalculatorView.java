/*
 * Calculator keypad inflated from a layout: digit and operator buttons append to an expression
 * string kept in str, which is shown on one line in a horizontally scrolling text view. The
 * constructor must run create before setOnClicks and setBackgrounds, because both use the button
 * fields and arrays that create fills. Equals evaluates the expression with exp4j, prints the
 * result to six decimals with trailing zeros removed, and stores it back as the new expression;
 * any failure flashes the text red instead. Button styles come from the user's chosen colour
 * through DesignedButton.
 */
package com.syneno.my.jobs.utils.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.my.jobs.R;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.MyColors;

import de.congrace.exp4j.Calculable;
import de.congrace.exp4j.ExpressionBuilder;

import java.util.Locale;

public class CalculatorView extends LinearLayout
{
	private LinearLayout topLay;

	private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
			btnC, btnDot, btnLeftBracket, btnRightBracket, btnPlus, btnMin,
			btnDiv, btnMul, btnMod, btnPow, btnEq;
	private Button[] nums;
	private Button[] math_acts;
	private TextView txtRes;

	private HorizontalScrollView horizScroll;
	private LinearLayout topView;

	/**
	 * Current expression in display notation, with x for multiply. It is null until the first key
	 * press, and clear resets it to "0" rather than emptying it.
	 */
	private String str = null;

	Activity context;

	/**
	 * Appended only to the text shown after a key press, never to str itself; clear and equals
	 * show str without it.
	 */
	private static String SPACES = " ";

	public CalculatorView(Activity context)
	{
		super(context);
		this.context = context;

		create();
		setOnClicks();
		setBackgrounds();
	}


	private void create()
	{
		// display density scale factor
		float scale = getResources().getDisplayMetrics().density;

		topLay = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.calculator_layout, null);

		// Aims for 350 density-independent pixels, capped at 90% of the screen: at density 2 that
		// is 700 px, and on a 720 px screen the cap of 648 wins.
		int ideal_width = (int) (350 * scale);

		int opScreenWidth = (int) (getScreenWidth() * 0.9);

		if (ideal_width > opScreenWidth)
			ideal_width = opScreenWidth;

		topLay.setMinimumWidth(ideal_width);

		addView(topLay);

		btn0 = (Button) topLay.findViewById(R.id.calculatorBtn0);
		btn1 = (Button) topLay.findViewById(R.id.calculatorBtn1);
		btn2 = (Button) topLay.findViewById(R.id.calculatorBtn2);
		btn3 = (Button) topLay.findViewById(R.id.calculatorBtn3);
		btn4 = (Button) topLay.findViewById(R.id.calculatorBtn4);
		btn5 = (Button) topLay.findViewById(R.id.calculatorBtn5);
		btn6 = (Button) topLay.findViewById(R.id.calculatorBtn6);
		btn7 = (Button) topLay.findViewById(R.id.calculatorBtn7);
		btn8 = (Button) topLay.findViewById(R.id.calculatorBtn8);
		btn9 = (Button) topLay.findViewById(R.id.calculatorBtn9);

		btnC = (Button) topLay.findViewById(R.id.calculatorBtnC);
		btnDot = (Button) topLay.findViewById(R.id.calculatorBtnDot);
		btnLeftBracket = (Button) topLay
				.findViewById(R.id.calculatorBtnLeftBracket);
		btnRightBracket = (Button) topLay
				.findViewById(R.id.calculatorBtnRightBracket);

		btnPlus = (Button) topLay.findViewById(R.id.calculatorBtnPlus);
		btnMin = (Button) topLay.findViewById(R.id.calculatorBtnMin);
		btnDiv = (Button) topLay.findViewById(R.id.calculatorBtnDiv);
		btnMul = (Button) topLay.findViewById(R.id.calculatorBtnMul);
		btnMod = (Button) topLay.findViewById(R.id.calculatorBtnMod);
		btnPow = (Button) topLay.findViewById(R.id.calculatorBtnPower);

		btnEq = (Button) topLay.findViewById(R.id.calculatorBtnEq);

		txtRes = (TextView) topLay.findViewById(R.id.calculatorTxtRes);

		horizScroll = (HorizontalScrollView) topLay
				.findViewById(R.id.calculatorHorizontalScrollView);
		topView = (LinearLayout) topLay.findViewById(R.id.calculatorTopView);

		// The index equals the digit, so the listener set up for nums[i] appends i.
		nums = new Button[]
		{ btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9 };

		math_acts = new Button[]
		{ btnPlus, btnMin, btnDiv, btnMul, btnMod, btnPow };


		// One line only, so long expressions scroll sideways inside horizScroll instead of
		// wrapping.
		txtRes.setMaxLines(1);
	}


	/**
	 * Re-reads the user's colour on each call, so calling it again, as
	 * CalculatorDialog.setBackgrounds does, restyles an existing view.
	 */
	public void setBackgrounds()
	{
		this.setBackgroundColor(MyColors.getColor(context,
				MyColors.White));

		int colorid = MyColors.getColorId(User
				.user(context).getColor());

		for (Button b : nums)
			DesignedButton
					.setStyledDrawable(
							b,
							colorid,
							0,
							DesignedButton.STROKE
									| DesignedButton.CLICKABLE
									| DesignedButton.NO_GRADIENT,
							DesignedButton.ORIENTATION_TOP_BOTTOM);

		for (Button b : math_acts)
			DesignedButton
					.setStyledDrawable(
							b,
							colorid,
							0,
							DesignedButton.STROKE
									| DesignedButton.CLICKABLE
									| DesignedButton.NO_GRADIENT,
							DesignedButton.ORIENTATION_TOP_BOTTOM);

		DesignedButton
				.setStyledDrawable(
						btnEq,
						colorid,
						0,
						DesignedButton.STROKE | DesignedButton.CLICKABLE
								| DesignedButton.NO_GRADIENT,
						DesignedButton.ORIENTATION_TOP_BOTTOM);

		// The display area gets the same stroke but no CLICKABLE flag, unlike every button.
		DesignedButton.setStyledDrawable(
				horizScroll,
				colorid,
				0,
				DesignedButton.STROKE | DesignedButton.NO_GRADIENT,
				DesignedButton.ORIENTATION_TOP_BOTTOM);

		DesignedButton
				.setStyledDrawable(
						btnLeftBracket,
						colorid,
						0,
						DesignedButton.STROKE
								| DesignedButton.CLICKABLE
								| DesignedButton.NO_GRADIENT,
						DesignedButton.ORIENTATION_TOP_BOTTOM);

		DesignedButton
				.setStyledDrawable(
						btnRightBracket,
						colorid,
						0,
						DesignedButton.STROKE
								| DesignedButton.CLICKABLE
								| DesignedButton.NO_GRADIENT,
						DesignedButton.ORIENTATION_TOP_BOTTOM);

		DesignedButton
				.setStyledDrawable(
						btnDot,
						colorid,
						0,
						DesignedButton.STROKE
								| DesignedButton.CLICKABLE
								| DesignedButton.NO_GRADIENT,
						DesignedButton.ORIENTATION_TOP_BOTTOM);

		DesignedButton
				.setStyledDrawable(
						btnC,
						colorid,
						0,
						DesignedButton.STROKE
								| DesignedButton.CLICKABLE
								| DesignedButton.NO_GRADIENT,
						DesignedButton.ORIENTATION_TOP_BOTTOM);
	}

	/**
	 * Appends an operator or symbol. With checkForZero a lone "0" is replaced, so "(" gives "(";
	 * without it the zero stays, so "." gives "0." and "+" gives "0+".
	 */
	private void addText(String str, boolean checkForZero)
	{
		// The width is read before the text changes and written back afterwards, so the top view
		// keeps its size while the longer text is reached by scrolling to the right end.
		int w = topView.getWidth();

		if (this.str == null)
			this.str = "0";

		if (this.str.equals("0") && checkForZero)
		{
			this.str = "";
		}

		this.str += str;

		txtRes.setText(this.str + SPACES);

		topView.getLayoutParams().width = w;
		horizScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
	}

	/**
	 * Appends a digit and drops a lone leading "0", so 0 then 5 reads "5" rather than "05"; a null
	 * expression starts empty.
	 */
	private void addText(int num)
	{
		int w = topView.getWidth();

		if (this.str == null)
			this.str = "";
		else if (this.str.equals("0"))
		{
			this.str = "";
		}

		this.str += num;

		txtRes.setText(this.str + SPACES);

		topView.getLayoutParams().width = w;
		horizScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);

	}

	private void setOnClicks()
	{
		for (int i = 0; i < nums.length; i++)
		{
			final int num = i;
			nums[i].setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (txtRes != null)
					{
						addText(num);
					}

				}
			});
		}

		btnDot.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (txtRes != null)
					addText(".", false);

			}
		});

		btnLeftBracket.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (txtRes != null)
					addText("(", true);

			}
		});

		btnRightBracket.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (txtRes != null)
					addText(")", true);
			}
		});

		btnPlus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (txtRes != null)
					addText("+", false);

			}
		});

		btnMin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (txtRes != null)
					addText("-", true);

			}
		});

		btnDiv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (txtRes != null)
					addText("/", false);

			}
		});

		btnMul.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (txtRes != null)
					addText("x", false);
			}
		});

		btnMod.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (txtRes != null)
					addText("%", false);
			}
		});

		btnPow.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (txtRes != null)
					addText("^", false);

			}
		});

		btnC.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Backspace: a one-character expression becomes "0" instead of empty, and
				// otherwise the last character is removed, so "12+" becomes "12".
				if (str == null)
				{
					str = "0";
				}

				if (txtRes != null && str != null)
				{
					int w = topView.getWidth();

					if (str.length() == 1)
					{
						str = "0";
						txtRes.setText(str);
						topView.getLayoutParams().width = w;
					}
					else if (str.length() > 0)
					{
						str = str.substring(0, str.length() - 1);
						txtRes.setText(str);
						topView.getLayoutParams().width = w;
					}

					horizScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			}
		});

		// A long press clears to "0"; returning true consumes the press, so the short-click
		// backspace does not also fire.
		btnC.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if (txtRes != null && str != null)
				{
					int w = topView.getWidth();

					str = "0";
					txtRes.setText(str);

					topView.getLayoutParams().width = w;
				}
				return true;
			}
		});

		btnEq.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (txtRes != null && str != null)
				{
					int w = topView.getWidth();

					try
					{
						// exp4j multiplies with *, so the displayed x is converted first.
						String toCalc = str.replaceAll("x", "*");

						Calculable calc = new ExpressionBuilder(toCalc).build();

						// Locale.US keeps the decimal point a dot, which trimZeros splits on; for
						// example 7/2 gives "3.500000", trimmed to "3.5". The result becomes the
						// new expression, so further keys continue from it.
						str = String.format(Locale.US, "%.6f", calc.calculate());

						str = trimZeros(str);

						txtRes.setText(str);
					}
					catch (Exception e)
					{
						// On a malformed expression or an evaluation error the text stays
						// unchanged and is only flashed red.
						highlightRed();
					}

					topView.getLayoutParams().width = w;
				}
			}
		});
	}

	/**
	 * Turns the result red, then a background thread waits 300 ms and posts the switch back to
	 * black through runOnUiThread, since views may only be changed on the UI thread.
	 */
	private void highlightRed()
	{
		txtRes.setTextColor(context.getResources().getColor(R.color.Red));

		// restore the text colour after a short delay
		Thread black = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					sleep(300);

					context.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							txtRes.setTextColor(context.getResources()
									.getColor(R.color.Black));
						}
					});
				}
				catch (Exception e)
				{
					// If the first wait or post throws, it tries once more after another 300 ms; a
					// second failure is ignored and the text may stay red.
					try
					{
						sleep(300);

						context.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								txtRes.setTextColor(context.getResources()
										.getColor(R.color.Black));
							}
						});
					}
					catch (Exception e2)
					{

					}
				}
			}
		};
		black.start();
	}

	/**
	 * Removes trailing zeros after the point, and the point itself when nothing remains:
	 * "12.500000" gives "12.5" and "3.000000" gives "3". A string without a point is returned as
	 * is, and null gives "0".
	 */
	protected String trimZeros(String str)
	{
		if (str != null)
		{
			String[] tkns = str.split("\\.");
			if (tkns.length > 1)
			{
				String trail = tkns[1];

				// Scans the fractional part from its end for the last non-zero digit and keeps
				// everything up to it.
				int place = trail.length() - 1;
				while (place >= 0)
				{
					if (trail.charAt(place) != '0')
						return tkns[0]
								+ "."
								+ (tkns[1]
										.substring(0, 1 + place));

					place--;
				}
				return tkns[0];
			}
		}
		else
		{
			return "0";
		}

		return str;
	}


	/**
	 * Screen width in pixels, used by create for the 90% cap.
	 */
	public int getScreenWidth()
	{
		Point size = new Point();
		WindowManager w = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		int Measuredwidth = 0;


		// From API 13 Display.getSize is tried first, with the older getWidth as fallback; on
		// earlier versions the order is reversed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			try
			{
				w.getDefaultDisplay().getSize(size);
				Measuredwidth = size.x;
			}
			catch (Exception ex)
			{
				Display d = w.getDefaultDisplay();
				Measuredwidth = d.getWidth();
			}
		}
		else
		{
			try
			{
				Display d = w.getDefaultDisplay();
				Measuredwidth = d.getWidth();
			}
			catch (Exception ex)
			{
				w.getDefaultDisplay().getSize(size);
				Measuredwidth = size.x;
			}
		}

		return Measuredwidth;
	}
}
