/*
 * Card-number entry built from a row of 19 one-character phone-type fields. digits mirrors the
 * fields, using -1 for an empty position. cardLength limits how many leading fields are enabled,
 * and groupStarts marks separator positions that are kept blank and skipped by focus movement.
 * detectCardType, given a position within the first four, re-detects the type from the entered
 * digits, re-applies length and grouping and notifies cardChangedListener. updateHints returns to
 * the default layout with "*" hints whenever every position is empty. attachListeners and
 * detachListeners add and remove the per-field watchers, backspace callback and focus listener
 * together, and the digits survive through instance state.
 */
package com.evernote.market.checkout.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.checkout.card.CardType;
import com.evernote.market.checkout.card.CardTypes;
import com.evernote.ui.helper.UiHelper;

public class CreditCardView extends LinearLayout implements EditTextCallback
{
    static final org.a.a.m log = LoggerFactory.getLogger(CreditCardView.class.getSimpleName());

    /**
     * One single-character field per position; each field carries its index as an Integer tag,
     * which onEditTextReady reads back.
     */
    EditText[] digitFields;

    /**
     * Digit per position, -1 when empty or a separator; getDigits and updateHints read it, and it
     * is saved as instance state.
     */
    int[] digits;

    /**
     * Count of enabled leading fields, set by applyCardLength; fields from this index up to 18 are
     * cleared and disabled.
     */
    int cardLength;

    /**
     * Positions marked true are separators: they are blanked, skipped by nextFreeIndex and
     * previousFreeIndex, and never given a hint.
     */
    SparseBooleanArray groupStarts;

    CheckoutChangeListener cardChangedListener;

    /**
     * Records whether the "*" hints are on, so updateHints does not repeat its reset or its
     * clearing on every call.
     */
    private boolean hintsShown;

    /**
     * Last detected type; it is null before any detection and after an updateHints reset, and null
     * forces the next detection to be applied.
     */
    private CardType cardType;

    /**
     * Built once per field here, so detachListeners removes the same instances that
     * attachListeners added.
     */
    private CardDigitWatcher[] focusWatchers;

    private OnFocusChangeListener focusListener = new CardFocusListener(this);

    public CreditCardView(Context context)
    {
        this(context, null);
    }

    public CreditCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public CreditCardView(Context context, AttributeSet attrs, int style)
    {
        this(context, attrs);
    }

    private void init(Context context)
    {
        this.setOrientation(HORIZONTAL);
        // All three arrays have 19 slots, and every loop in this class uses that same fixed bound.
        digits = new int[19];
        digitFields = new EditText[19];
        focusWatchers = new CardDigitWatcher[19];

        int edittextWidth = context.getResources().getDimensionPixelOffset(R.dimen.card_number_width);

        for (int i = 0; i < 19; i++)
        {
            BackspaceNotifyingEditText et = new BackspaceNotifyingEditText(context);
            et.setInputType(InputType.TYPE_CLASS_PHONE);
            et.setPadding(0, 0, 0, 0);
            et.setBackgroundDrawable(null);
            et.setTextAppearance(context, R.style.credit_card_number);
            et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
            et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            addView(et, edittextWidth, LayoutParams.WRAP_CONTENT);
            et.setSelectAllOnFocus(true);
            digitFields[i] = et;
            digitFields[i].setTag(Integer.valueOf(i));
            // Every position starts empty.
            digits[i] = -1;

            focusWatchers[i] = new CardDigitWatcher(this, i);
        }

        // assume visa card at the start
        cardType = null;
        applyCardLength(CardType.UNKNOWN);
        // groupStarts must exist before showCardGroups runs, because that method clears and
        // refills it; applyCardLength does not touch it.
        groupStarts = new SparseBooleanArray();
        showCardGroups(CardType.VISA);
        if (null != cardChangedListener) cardChangedListener.onOptionSelected(CardType.UNKNOWN);
        // With hintsShown cleared and every digit empty, updateHints takes its reset branch: VISA
        // length and groups plus "*" hints.
        hintsShown = false;
        updateHints();

        // focus the first digit field
        try
        {
            // A failure to focus is caught here so that construction continues.
            UiHelper.focusView(digitFields[0]);
        }
        catch (Exception rfe)
        {
            log.a("couldn't focus first text field", rfe);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        // Wraps the parent state and the digits array in one Bundle; onRestoreInstanceState reads
        // back the same two keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("VIEW_SI_STATE", super.onSaveInstanceState());
        bundle.putIntArray("SI_CREDIT_CARD_DIGITS", digits);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        boolean viewRestored = false;

        // A state that is not a Bundle, or a Bundle without the parent entry, goes to the parent
        // unchanged at the end.
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            Parcelable viewState = bundle.getParcelable("VIEW_SI_STATE");
            if (viewState != null)
            {
                viewRestored = true;
                super.onRestoreInstanceState(viewState);
            }

            int[] dis = bundle.getIntArray("SI_CREDIT_CARD_DIGITS");
            // An array of any other length is ignored, and the current digits stay in place.
            if (dis != null && dis.length == 19)
            {
                digits = dis;
                // We find the biggest continuous numbers.
                int max = -1;
                for (int i = 0; i < 19; ++i)
                {
                    if (digits[i] != -1)
                    {
                        digitFields[i].setText("" + digits[i]);
                        // max grows only while positions 0 to 3 are filled without a gap. For
                        // example, filled positions 0, 1 and 2 with 3 empty give max 2. An empty
                        // position 0 leaves max at -1, so no detection runs.
                        if (i < 4 && max + 1 == i) max = i;
                    }
                }
                if (max >= 0) detectCardType(max);
            }
        }

        if (!viewRestored) super.onRestoreInstanceState(state);
    }

    public final void attachListeners()
    {
        // The cast holds because init fills every slot with a BackspaceNotifyingEditText.
        for (int i = 0; i < 19; i++)
        {
            BackspaceNotifyingEditText et = (BackspaceNotifyingEditText) digitFields[i];
            et.setBackspaceListener(this);
            et.addTextChangedListener(focusWatchers[i]);
            et.setOnFocusChangeListener(focusListener);
        }
    }

    public final void detachListeners()
    {
        for (int i = 0; i < 19; i++)
        {
            BackspaceNotifyingEditText et = (BackspaceNotifyingEditText) digitFields[i];
            et.setBackspaceListener(null);
            et.removeTextChangedListener(focusWatchers[i]);
            et.setOnFocusChangeListener(null);
        }
    }

    @Override
    public final void onEditTextReady(EditText et)
    {
        // Reached when a field reports backspace with its cursor at the start; the tag gives the
        // field's index, and focus moves to the previous free field.
        Object tag = et.getTag();
        if (null != tag && tag instanceof Integer)
            focusField(((Integer) tag).intValue());
    }

    /**
     * Attempts to force focus to the last digit field of this card.
     */
    public final void focusLastDigit()
    {
        // Needs a cardLength of at least 1 for the index to be valid.
        digitFields[cardLength - 1].requestFocus();
    }

    /**
     * Attempt to bring focus to the field previous to the specified field, if one exists. (This corresponds to an "I
     * made a typo" / backspace operation.)
     */
    final void focusField(int index)
    {
        // find the previous index
        int i = previousFreeIndex(index);
        // When there is no previous field (a result of -1), focus stays where it is.
        if (i >= 0)
            digitFields[i].requestFocus();
    }

    final void detectCardType(int start)
    {
        // update groups and length to match card type
        if (start < 4)
        {
            String cardNumber = getDigits();
            // An empty number, where every position is -1, skips detection.
            if (!TextUtils.isEmpty(cardNumber))
            {
                CardType detectedType = CardTypes.detectType(cardNumber);
                if (null == cardType || detectedType != cardType)
                {
                    log.a((Object) ("detected card as " + detectedType));
                    cardType = detectedType;
                    applyCardLength(null == detectedType ? CardType.UNKNOWN : detectedType);
                    showCardGroups(cardType);
                    if (null != cardChangedListener) cardChangedListener.onOptionSelected(null == detectedType ? CardType.UNKNOWN : detectedType);
                }
            }
        }
    }

    private void showCardGroups(CardType type)
    {
        // Each gap value counts the digits before the next separator. For example, gaps of {4, 4}
        // mark positions 4 and 9, because start goes 0 to 4 (mark), then 5 to 9 (mark), then 10. A
        // separator past 18 is still marked but has no field to clear.
        int[] gaps = CardTypes.gapPattern(type);
        groupStarts.clear();
        int start = 0;
        for (int element : gaps)
        {
            start += element;
            groupStarts.put(start, true);
            if (start < 19)
            {
                digits[start] = -1;
                // Clearing the separator's entry keeps it out of getDigits.
                digitFields[start].setText("");
            }
            ++start;
        }
    }

    /**
     * Moves the focus to the next free digit field after the focused one, if there is one.
     */
    public final void advance()
    {
        // Only fields below cardLength are checked. If none of them has focus, or the focused one
        // is the last, focus stays put.
        for (int i = 0; i < cardLength; i++)
        {
            if (digitFields[i].isFocused())
            {
                int next = nextFreeIndex(i);
                if (next >= 0) digitFields[next].requestFocus();
                return;
            }
        }
    }

    public final String getDigits()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 19; i++)
        {
            // Empty and separator positions are skipped, so fields holding 4, 1, blank and 7 give
            // "417".
            if (digits[i] != -1) sb.append(digits[i]);
        }
        return sb.toString();
    }

    /**
     * Shows placeholder hints while no digit is entered and clears them once one is.
     */
    final void updateHints()
    {
        boolean isEmpty = true;
        for (int i = 0; i < 19; i++)
        {
            if (digits[i] != -1)
            {
                isEmpty = false;
                break;
            }
        }

        // The reset runs once each time the number becomes empty: the type is cleared, VISA length
        // and groups are applied, UNKNOWN is reported, and every non-separator field gets "*".
        if (isEmpty && !hintsShown)
        {
            cardType = null;
            applyCardLength(CardType.VISA);
            showCardGroups(CardType.VISA);
            if (null != cardChangedListener) cardChangedListener.onOptionSelected(CardType.UNKNOWN);
            for (int i = 0; i < 19; i++)
            {
                if (isFreeIndex(i))
                {
                    digitFields[i].setHint("*");
                }
                hintsShown = true;
            }

        }
        else if (!isEmpty && hintsShown)
        {
            // Once any digit exists, the hints are cleared from all 19 fields, disabled ones
            // included.
            for (int i = 0; i < 19; i++)
            {
                digitFields[i].setHint("");
            }
            hintsShown = false;
        }
    }

    /**
     * Clamp access to the digit fields so that only the correct number of digits can be entered.
     */
    private void applyCardLength(CardType type)
    {
        cardLength = CardTypes.cvcLength(type);
        // Fields below the new length are re-enabled. Fields from that index on lose their text
        // and are disabled, but their digits entries are not changed here.
        for (int i = 0; i < cardLength; i++)
        {
            digitFields[i].setEnabled(true); 
        }

        for (int i = cardLength; i < 19; i++)
        {
            digitFields[i].setText("");
            digitFields[i].setEnabled(false);
        }
    }

    /**
     * Return the nearest prior index of the index presented, accounting for spaces.
     * 
     * @param index
     *            the index to start from.
     * @return the nearest prior free index.
     */
    final int previousFreeIndex(int index)
    {
        int l = index - 1;
        // Skips at most one separator: with a separator at 4, index 5 gives 3, and index 0 gives
        // -1.
        if (!isFreeIndex(l)) --l;
        return l < 0 ? -1 : l;
    }

    /**
     * Return the next index free of spacer characters (in the case of formatted output) following the index
     * presented.
     * 
     * @param index
     *            the index to start from.
     * @return the next index after the index requested, or -1 past the card length.
     */
    final int nextFreeIndex(int index)
    {
        int l = index + 1;
        // With a separator at 4, index 3 gives 5; any result at or past cardLength becomes -1.
        if (!isFreeIndex(l)) ++l;
        return l >= cardLength ? -1 : l;
    }

    final boolean isFreeIndex(int index)
    {
        // A position that was never marked counts as free, including out-of-range positions such
        // as -1 or 19.
        return !groupStarts.get(index, false);
    }

    public void setOnCardChangedListener(CheckoutChangeListener listener)
    {
        this.cardChangedListener = listener;
        // A listener set after detection hears the current known type at once; a null or UNKNOWN
        // type sends nothing.
        if (null != cardType && null != cardChangedListener && cardType != CardType.UNKNOWN)
            cardChangedListener.onOptionSelected(cardType);
    }

}
