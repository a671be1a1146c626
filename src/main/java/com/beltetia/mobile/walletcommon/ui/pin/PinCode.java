/*
 * Renders a PIN entry field in which a hidden EditText receives the typed text and up to six
 * TextView slots show each character as itself, as "*" or as a dash. The view registers itself as
 * the hidden input's TextWatcher, so every change runs onTextChanged, whether it comes from
 * typing, from setPin or from clearing in resetDigits. onTextChanged updates the error line, the
 * show button and the slots. It then posts PinCodeSet when the text reaches pinLength, or resets
 * and posts PinCodeLengthExceeded when the text passes it. Callers pair requestPinFocus with
 * releasePinFocus to give and take keyboard focus, and use showError or showErrorResource for a
 * message that the next non-empty input hides.
 */
package com.beltetia.mobile.walletcommon.ui.pin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.content.res.ResourcesCompat;

import com.beltetia.mobile.incommon.ui.BaseActivity;
import com.beltetia.mobile.incommon.ui.pin.PinCodeLengthExceeded;
import com.beltetia.mobile.incommon.ui.pin.PinCodeLiveDataBus;
import com.beltetia.mobile.incommon.ui.pin.PinCodeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import mc.gouv.mconnect.R;

public final class PinCode extends ConstraintLayout implements TextWatcher {
	public static final int DEFAULT_STATE;
	/**
	 * Created lazily by findCachedView and keyed by boxed view id.
	 */
	public HashMap viewCache;
	/**
	 * Set false whenever the text is emptied or reset; it only affects display while maskEnabled
	 * is also true, see isPinVisible.
	 */
	public boolean pinVisible;
	/**
	 * Color resource ids, not color ints; each use resolves them with getColorStateList.
	 */
	public int inactiveColor = R.color.colorPrimary;
	public int activeColor = R.color.colorAccent;
	public Typeface typeface;
	/**
	 * Number of characters that completes the PIN; only six slot views exist, so values above six
	 * hide no slot.
	 */
	public int pinLength;
	/**
	 * Controls whether the show button is visible and whether pinVisible can reveal digits; while
	 * it is false every entered digit shows as "*".
	 */
	public boolean maskEnabled;
	/**
	 * Pixel gap between slots, split evenly into each slot's start and end margin.
	 */
	public float digitSpacing;
	/**
	 * Checked for null before each use and resolved against the show button's current drawable
	 * state.
	 */
	public ColorStateList tintColor;

	/** Looks up a child view by id, caching the result. */
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View) this.viewCache.get(id);
		// A cached null counts as a miss, so a view absent on one call is looked up again on the
		// next.
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}

	public PinCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.typeface = ResourcesCompat.getFont(context, R.font.avenir_black);
		this.pinLength = 6;
		Resources resources = this.getResources();
		// Unit 1 is dip, so the default is 8 dp in pixels, for example 16 px at density 2.0.
		this.digitSpacing = TypedValue.applyDimension(1, 8.0F, resources.getDisplayMetrics());
		inflate(context, R.layout.pin_code_component, this);
		// No default style or style resource is passed, so values come only from the XML
		// attributes and the theme.
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PinCode, 0, 0);

		try {
			// Values are read by index into the PinCode styleable array, so each index must match
			// that attribute's position in the array; each read falls back to the current default
			// when the attribute is absent.
			this.maskEnabled = attributes.getBoolean(5, this.maskEnabled);
			this.inactiveColor = attributes.getResourceId(0, R.color.colorPrimary);
			this.activeColor = attributes.getResourceId(2, R.color.colorAccent);
			this.pinLength = attributes.getInt(4, this.pinLength);
			int tintResId = attributes.getResourceId(6, R.color.default_tint_color);
			this.tintColor = context.getColorStateList(tintResId);
			this.digitSpacing = attributes.getDimension(7, this.digitSpacing);
			this.typeface = ResourcesCompat.getFont(context, attributes.getResourceId(1, R.font.avenir_black));
		} finally {
			// Recycled in finally so the TypedArray is returned even if a color or font lookup
			// throws.
			attributes.recycle();
		}

		AppCompatEditText hiddenInput = (AppCompatEditText)this.findCachedView(R.id.pin_hidden);
		if (hiddenInput != null) {
			// From here on every text change, including those made by resetDigits and setPin, runs
			// onTextChanged.
			hiddenInput.addTextChangedListener((TextWatcher)this);
		}

		AppCompatImageView showButton = (AppCompatImageView)this.findCachedView(R.id.pin_show);
		if (showButton != null) {
			// 0 is VISIBLE and 8 is GONE, so without masking the show button takes no space.
			showButton.setVisibility(this.maskEnabled ? 0 : 8);
		}

		AppCompatTextView[] digits = new AppCompatTextView[]{(AppCompatTextView)this.findCachedView(R.id.pin_digit_one), (AppCompatTextView)this.findCachedView(R.id.pin_digit_two), (AppCompatTextView)this.findCachedView(R.id.pin_digit_three), (AppCompatTextView)this.findCachedView(R.id.pin_digit_four), (AppCompatTextView)this.findCachedView(R.id.pin_digit_five), (AppCompatTextView)this.findCachedView(R.id.pin_digit_six)};
		Iterator iterator = ((Iterable)(new ArrayList(Arrays.asList(digits)))).iterator();

		// Hide the digits beyond the configured length and apply spacing and typeface.
		for(int index = 0; iterator.hasNext(); ++index) {
			Object item = iterator.next();
			int position = index + 1;

			AppCompatTextView digit = (AppCompatTextView)item;
			byte visibility;
			// Slots past pinLength are GONE; with pinLength 4, slots five and six disappear and
			// the row closes up.
			if (position > this.pinLength) {
				visibility = 8;
			} else {
				visibility = 0;
			}

			digit.setVisibility(visibility);
			// Half the spacing goes on each side: with digitSpacing 16 px each slot gets 8 px
			// start and end margins, so neighbours sit 16 px apart. Children without margin params
			// keep their layout.
			int spacing = (int)(this.digitSpacing / (float)2);
			ViewGroup.LayoutParams layoutParams = digit.getLayoutParams();
			if (!(layoutParams instanceof MarginLayoutParams)) {
				layoutParams = null;
			}

			MarginLayoutParams marginParams = (MarginLayoutParams) layoutParams;
			int margin = spacing;
			if (marginParams != null) {
				marginParams.setMarginStart(margin);
				digit.setLayoutParams((ViewGroup.LayoutParams) marginParams);
			}

			spacing = (int)(this.digitSpacing / (float)2);
			layoutParams = digit.getLayoutParams();
			if (!(layoutParams instanceof MarginLayoutParams)) {
				layoutParams = null;
			}

			marginParams = (MarginLayoutParams)layoutParams;
			margin = spacing;
			if (marginParams != null) {
				marginParams.setMarginEnd(margin);
				digit.setLayoutParams((ViewGroup.LayoutParams) marginParams);
			}

			digit.setTypeface(this.typeface);
		}

		// Puts every slot in its empty state and disables the show button before first display.
		this.resetDigits(false);
	}

	/**
	 * Clears the input and returns every slot to a dash in the inactive color; keepError true
	 * leaves any error text showing.
	 */
	public final void resetDigits(boolean keepError) {
		Iterable views = Arrays.asList(new AppCompatTextView[]{
				(AppCompatTextView)this.findCachedView(R.id.pin_digit_one),
				(AppCompatTextView)this.findCachedView(R.id.pin_digit_two),
				(AppCompatTextView)this.findCachedView(R.id.pin_digit_three),
				(AppCompatTextView)this.findCachedView(R.id.pin_digit_four),
				(AppCompatTextView)this.findCachedView(R.id.pin_digit_five),
				(AppCompatTextView)this.findCachedView(R.id.pin_digit_six)});

		if (!keepError) {
			TextView error = (AppCompatTextView)this.findCachedView(R.id.pin_error);
			if (error != null) {
				error.setText(null);
			}
			error = (AppCompatTextView)this.findCachedView(R.id.pin_error);
			if (error != null) {
				error.setVisibility(View.INVISIBLE);
			}
		}

		EditText hiddenInput = (AppCompatEditText)this.findCachedView(R.id.pin_hidden);
		// setText fires onTextChanged synchronously with empty text, which disables the show
		// button and colors the first slot active. The loop below then recolors all six slots
		// inactive, so no slot is highlighted until the next change. Empty text never touches the
		// error line, which is why keepError works.
		hiddenInput.setText(null);
		Iterator iterator = views.iterator();

		while(iterator.hasNext()) {
			TextView digit = (AppCompatTextView)iterator.next();
			if (digit != null) {
				digit.setText("\u2014");
			}

			if(digit != null) {
				digit.setTextColor(this.getContext().getColorStateList(this.inactiveColor));
			}

		}

		this.pinVisible = false;

		AppCompatImageView showButton = (AppCompatImageView)this.findCachedView(R.id.pin_show);
		if(showButton != null) {
			// Repeats the empty-text button state so the button ends up disabled and tinted for
			// its disabled drawable state.
			showButton.setOnClickListener(null);
			showButton.setImageResource(R.drawable.ic_show);
			showButton.setEnabled(false);
			ColorStateList tintColor = this.tintColor;
			if(tintColor != null) {
				showButton.setColorFilter(tintColor.getColorForState(showButton.getDrawableState(), 0), PorterDuff.Mode.SRC_IN);
			}
		}


	}

	/** Returns the hosting activity, looking through one ContextThemeWrapper if needed. */
	private static BaseActivity findActivity(PinCode pinCode) {
		BaseActivity activity;
		Context context = pinCode.getContext();
		BaseActivity directActivity;
		if (!(context instanceof BaseActivity)) {
			directActivity = null;
		} else {
			directActivity = (BaseActivity)context;
		}

		if (directActivity == null) {
			context = pinCode.getContext();
			ContextThemeWrapper wrapper;
			if (!(context instanceof ContextThemeWrapper)) {
				wrapper = null;
			} else {
				wrapper = (ContextThemeWrapper)context;
			}

			// Only one wrapper level is unwrapped; a context nested deeper, or one that is neither
			// an activity nor a wrapper, yields null.
			if (wrapper != null) {
				context = wrapper.getBaseContext();
			} else {
				context = null;
			}

			if (!(context instanceof BaseActivity)) {
				context = null;
			}

			activity = (BaseActivity)context;
		} else {
			activity = directActivity;
		}

		return activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each text change is reported to the host activity as user interaction; nothing is
		// reported when no BaseActivity is found.
		BaseActivity activity = findActivity(this);
		if (activity != null) {
			activity.onUserInteraction();
		}

		if (s != null) {
			boolean notEmpty;
			if (s.length() > 0) {
				notEmpty = true;
			} else {
				notEmpty = false;
			}

			// Any non-empty input hides an error shown by showError or showErrorResource.
			if (notEmpty) {
				TextView error = (AppCompatTextView)this.findCachedView(R.id.pin_error);
				if (error != null) {
					error.setText(null);
				}

				error = (AppCompatTextView)this.findCachedView(R.id.pin_error);
				if (error != null) {
					error.setVisibility(View.INVISIBLE);
				}
			}
		}

		int colorForState;
		// On empty text the show button loses its listener and is disabled, and the PIN returns to
		// masked.
		if (s != null && s.length() == 0) {
			ImageView showButton = (AppCompatImageView)this.findCachedView(R.id.pin_show);
			if (showButton != null) {
				showButton.setOnClickListener(null);
			}
			this.pinVisible = false;

			AppCompatImageView showIcon = (AppCompatImageView)this.findCachedView(R.id.pin_show);
			if (showIcon != null) {
				showIcon.setImageResource(R.drawable.ic_show);
			}

			showButton = (AppCompatImageView)this.findCachedView(R.id.pin_show);
			if (showButton != null) {
				showButton.setEnabled(false);
			}

			// setEnabled refreshes the drawable state before it is read here, so the tint follows
			// the new enabled state; 0 is used when the state list has no match.
			if(this.tintColor != null) {
				colorForState = this.tintColor.getColorForState(((AppCompatImageView)this.findCachedView(R.id.pin_show)).getDrawableState(), 0);
				((AppCompatImageView)this.findCachedView(R.id.pin_show)).setColorFilter(colorForState, PorterDuff.Mode.SRC_IN);
			}


		} else if (this.maskEnabled) {
			// With masking on and text present, the icon reflects whether digits are revealed, and
			// the button is enabled, re-tinted and given a new PinShowListener on every change.
			AppCompatImageView showIcon = (AppCompatImageView)this.findCachedView(R.id.pin_show);
			if (showIcon != null) {
				showIcon.setImageResource(this.isPinVisible() ? R.drawable.ic_mask : R.drawable.ic_show);
			}

			ImageView showButton = (AppCompatImageView)this.findCachedView(R.id.pin_show);
			if (showButton != null) {
				showButton.setEnabled(true);
			}

			if(this.tintColor != null) {
				colorForState = this.tintColor.getColorForState(((AppCompatImageView)this.findCachedView(R.id.pin_show)).getDrawableState(), 0);
				((AppCompatImageView)this.findCachedView(R.id.pin_show)).setColorFilter(colorForState, PorterDuff.Mode.SRC_IN);
			}

			ImageView showToggle = (AppCompatImageView)this.findCachedView(R.id.pin_show);
			if(showToggle != null) {
				showToggle.setOnClickListener((new PinShowListener(this)));
			}

		}

		// Slots are redrawn after the button state so they read the current isPinVisible.
		this.updateDigits();
		EditText hiddenInput = (AppCompatEditText)this.findCachedView(R.id.pin_hidden);
		Editable pinText = hiddenInput.getText();

		// A complete PIN is published; overflowing input resets the field.
		if(pinText != null && pinText.length() == this.pinLength ) {
			// For example, with pinLength 4, typing the fourth digit posts a PinCodeSet carrying
			// "1234".
			PinCodeLiveDataBus.INSTANCE.postValue(new PinCodeSet(String.valueOf(((AppCompatEditText)this.findCachedView(R.id.pin_hidden)).getText())));
		} else {
			hiddenInput = (AppCompatEditText)this.findCachedView(R.id.pin_hidden);
			pinText = hiddenInput.getText();
			// Null counts as length 0. Setting "12345" with pinLength 4 calls resetDigits, whose
			// nested empty-text change posts nothing, and only then is PinCodeLengthExceeded
			// posted. With pinLength 0, empty text already counts as complete above.
			if((pinText != null ? pinText.length() : 0) > this.pinLength) {
				this.resetDigits(false);
				PinCodeLiveDataBus.INSTANCE.postValue(new PinCodeLengthExceeded());
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public final boolean isPinVisible() {
		// Revealing needs both flags, so a true pinVisible has no effect while masking is off.
		return this.pinVisible && this.maskEnabled;
	}

	/**
	 * Redraws the six slots from the hidden input's current text, treating a missing input or text
	 * as an empty PIN.
	 */
	public final void updateDigits() {

		int color;
		TextView digit;
		Iterable digits;
		Iterator iterator;

		digits = Arrays.asList(new AppCompatTextView[]
				{
						(AppCompatTextView)this.findCachedView(R.id.pin_digit_one),
						(AppCompatTextView)this.findCachedView(R.id.pin_digit_two),
						(AppCompatTextView)this.findCachedView(R.id.pin_digit_three),
						(AppCompatTextView)this.findCachedView(R.id.pin_digit_four),
						(AppCompatTextView)this.findCachedView(R.id.pin_digit_five),
						(AppCompatTextView)this.findCachedView(R.id.pin_digit_six)
				});

		Editable text;
		AppCompatEditText hiddenInput = (AppCompatEditText)this.findCachedView(R.id.pin_hidden);
		String pin;
		if ( hiddenInput != null && (text = hiddenInput.getText()) != null) {
			pin = text.toString();
		} else {
			pin = "";
		}

		int index = 0;

		// Entered digits show as the digit or "*", empty slots as a dash; the next slot gets the active color.
		for(iterator = digits.iterator(); iterator.hasNext(); digit.setTextColor(this.getContext().getColorStateList(color))) {
			Object item = iterator.next();
			int position = index + 1;

			TextView view = (AppCompatTextView)item;
			String label;
			if (index < pin.length()) {
				// With pin "12" and the PIN revealed the slots read 1, 2 and then dashes; masked
				// they read *, * and then dashes.
				if(this.isPinVisible()) {
					char character = pin.charAt(index);
					label = String.valueOf(character);
				} else {
					label = "*";
				}
			} else {
				label = "\u2014";
			}

			view.setText(label);
			digit = view;
			// Only the slot just after the last character matches; with "123" slot four is active,
			// and a full or overflowing PIN highlights none.
			if (index == pin.length()) {
				color = this.activeColor;
			} else {
				color = this.inactiveColor;
			}

			index = position;
		}

	}

	/**
	 * Loads the message from string resources; the line stays visible until a reset without
	 * keepError or the next non-empty input.
	 */
	public final void showErrorResource( int resId) {
		AppCompatTextView error = (AppCompatTextView)this.findCachedView(R.id.pin_error);

		if(error != null) {
			error.setText(this.getContext() == null ? null : this.getContext().getText(resId));
		}


		TextView errorView = (AppCompatTextView)this.findCachedView(R.id.pin_error);
		if(errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}


	}

	/**
	 * Same as showErrorResource but with literal text; a null message leaves an empty but visible
	 * error line.
	 */
	public final void showError(String message) {
		AppCompatTextView error = (AppCompatTextView)this.findCachedView(R.id.pin_error);
		if(error != null) {
			error.setText(message);
		}


		TextView errorView = (AppCompatTextView)this.findCachedView(R.id.pin_error);

		if(errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}

	}


	public final void setKeyboardVisible(final boolean visible) {
		if ((AppCompatEditText)this.findCachedView(R.id.pin_hidden) == null) {
			return;
		}

		Context context = this.getContext();
		Object manager;
		if(context != null) {
			// input_method is the input method service name; without a context or such a service
			// the manager stays null, and then showing and hiding both do nothing.
			manager = context.getSystemService("input_method");
		} else {
			manager = null;
		}

		if (!(manager instanceof InputMethodManager)) {
			manager = null;
		}

		InputMethodManager imm = (InputMethodManager)manager;
		if (visible) {
			// Retry shortly while the input method is not ready to show the keyboard.
			if (imm != null && !imm.isActive()
					|| imm != null && !imm.showSoftInput((AppCompatEditText)this.findCachedView(R.id.pin_hidden), 1)) {
				// Each retry posts itself again after 100 ms on the hidden input's queue, with no
				// limit, until showSoftInput returns true.
				EditText hiddenInput = (AppCompatEditText)this.findCachedView(R.id.pin_hidden);
				if(hiddenInput != null) {
					hiddenInput.postDelayed(new Runnable() {
						public final void run() {
							setKeyboardVisible(visible);
						}
					}, 100L);
				}
			}
		} else if (imm != null) {
			// Hiding goes through the hidden input's window token, so it targets the keyboard of
			// that window.
			EditText hiddenInput = (AppCompatEditText)this.findCachedView(R.id.pin_hidden);
			imm.hideSoftInputFromWindow(hiddenInput.getWindowToken(), 0);
		}

	}

	/**
	 * Focus and keyboard are requested in a posted runnable, which runs on the UI thread after
	 * messages already queued. Afterwards, tapping the digit row refocuses the input and shows the
	 * keyboard again; releasePinFocus undoes these steps.
	 */
	public final void requestPinFocus() {
		EditText hiddenInput = (AppCompatEditText)this.findCachedView(R.id.pin_hidden);
		if(hiddenInput != null) {
			hiddenInput.post(new Runnable() {
				public final void run() {
					AppCompatEditText input = (AppCompatEditText)findCachedView(R.id.pin_hidden);
					// The input is also made focusable in touch mode, because requestFocus fails
					// in touch mode for a view that is only focusable.
					input.setFocusable(true);
					input = (AppCompatEditText)findCachedView(R.id.pin_hidden);
					input.setFocusableInTouchMode(true);
					input = (AppCompatEditText)findCachedView(R.id.pin_hidden);
					input.requestFocus();

					setKeyboardVisible(true);
					LinearLayout container = (LinearLayout)findCachedView(R.id.pin_code_ll);
					if(container != null) {
						container.setOnClickListener(new OnClickListener() {
							public final void onClick(View view) {
								((AppCompatEditText)findCachedView(R.id.pin_hidden)).requestFocus();
								setKeyboardVisible(true);
							}
						});
					}

				}
			});
		}



	}

	/**
	 * Clears focus, hides the keyboard and removes the row's tap listener set by requestPinFocus.
	 */
	public final void releasePinFocus() {
		((AppCompatEditText)this.findCachedView(R.id.pin_hidden)).clearFocus();
		this.setKeyboardVisible(false);
		LinearLayout container = (LinearLayout)this.findCachedView(R.id.pin_code_ll);
		if(container != null) {
			container.setOnClickListener((OnClickListener)null);
		}

	}

	public final void setPin(String pin) {
		// A null pin empties the field, but unlike resetDigits it leaves the first slot colored
		// active and keeps any error text.
		EditText hiddenInput = (AppCompatEditText)this.findCachedView(R.id.pin_hidden);
		if(hiddenInput != null) {
			// This goes through the same TextWatcher path as typing. A PIN of exactly pinLength
			// characters posts PinCodeSet, and a longer one resets the field.
			hiddenInput.setText(pin);
		}

	}

	static {
		DEFAULT_STATE = 0;
	}
}
