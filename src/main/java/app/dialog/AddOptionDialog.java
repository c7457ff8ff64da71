/*
 * Shows a full-screen, non-cancelable form for entering one wheel option: its text, a background
 * color picked from a horizontal list and, when hasAmount is 1, a numeric amount. onCreate builds
 * the window and calls initViews, which wires the buttons, fills the color list and, when
 * setOption has supplied an option, prefills the fields. The chosen color is kept in the color
 * field; onColorSelected updates it and OK reads it. OK checks the input, then passes either a new
 * Option to addOption or an edited copy and its index to updateOption, and finally hides the
 * keyboard and dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravanex.luckydraw.R;

import app.adapter.ColorAdapter;
import app.model.Option;

public class AddOptionDialog extends Dialog implements View.OnClickListener, ColorAdapter.ColorSelectListener {
    public Context context;
    public OptionDialogListener listener;
    public EditText contentInput, amountInput;
    public Button okButton, cancelButton;
    public RecyclerView colorList;
    public ColorAdapter colorAdapter;
    public String[] colors;
    /**
     * Null means add mode. Non-null means edit mode: OK hands an edited copy back through
     * updateOption and leaves this instance unchanged.
     */
    public Option option = null;
    /**
     * Position passed back with updateOption. Only setOption or state restore set it, so it stays
     * 0 otherwise.
     */
    public int index = 0;
    /**
     * Current color string. It must be a form Color.parseColor accepts, such as "#FF0000", because
     * initViews and onColorSelected tint the input with it and parseColor throws otherwise.
     */
    public String color = "";
    /**
     * Only the value 1 shows, requires and parses an amount. With any other value a new option
     * keeps amount 0 and an edited one keeps its old amount.
     */
    public int hasAmount = 0;
    public TextView titleAmountText;

    /**
     * Stores the picked color first, since OK saves this.color, then scrolls the list to it and
     * retints the content field so the input shows the color that will be saved.
     */
    @Override
    public void onColorSelected(int position, String color) {
        this.color = color;
        colorList.smoothScrollToPosition(position);
        contentInput.getBackground().setColorFilter(Color.parseColor(this.color), PorterDuff.Mode.SRC_ATOP);
        colorAdapter.refresh();
    }

    public interface OptionDialogListener {
        void addOption(Option option);

        void updateOption(Option option, int index);
    }

    /**
     * Only stores its arguments; the views do not exist until onCreate, so initViews must not run
     * before the dialog is shown.
     */
    public AddOptionDialog(@NonNull Context context, OptionDialogListener listener, String color, int hasAmount) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.color = color;
        this.hasAmount = hasAmount;
    }

    /**
     * Reads the view's window token, so it must run while the view is still attached; onClick
     * calls it before dismiss for that reason.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void initViews() {
        okButton = findViewById(R.id.ok);
        titleAmountText = findViewById(R.id.title_amount);
        cancelButton = findViewById(R.id.cancel);
        contentInput = findViewById(R.id.content);
        amountInput = findViewById(R.id.amount);
        colorList = findViewById(R.id.listColor);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if (hasAmount == 1) {
            amountInput.setVisibility(View.VISIBLE);
            titleAmountText.setVisibility(View.VISIBLE);
        }

        contentInput.getBackground().setColorFilter(Color.parseColor(this.color), PorterDuff.Mode.SRC_ATOP);

        colors = context.getResources().getStringArray(R.array.color_wheel);
        colorAdapter = new ColorAdapter(context, colors, this.color, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        colorList.setAdapter(colorAdapter);

        // Exact, case-sensitive match; if the color is not in color_wheel, scrollToPosition is never called.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i].equals(this.color)) {
                colorList.scrollToPosition(i);
                break;
            }
        }

        // Edit-mode prefill: the cursor goes after the last character, and the amount is shown as
        // plain digits with no separators.
        if (option != null) {
            contentInput.setText(option.getContent());
            contentInput.setSelection(contentInput.getText().length());
            contentInput.getBackground().setColorFilter(Color.parseColor(option.getBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
            amountInput.setText(String.valueOf(option.getAmount()));
        }

        // Asks for the soft keyboard to be shown when the dialog's window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Switches to edit mode. It must be called before show(), because initViews reads option only
     * once, from onCreate.
     */
    public void setOption(Option option, int index) {
        this.option = option;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {

            // Only zero-length text is refused, so text made only of spaces passes.
            if (contentInput.getText().length() == 0) {
                Toast.makeText(context, R.string.empty_option, Toast.LENGTH_SHORT).show();
            } else {
                // Checked before either branch builds an Option, so a missing amount stops both
                // adding and editing.
                if (hasAmount == 1 && amountInput.getText().length() == 0) {
                    Toast.makeText(context, R.string.empty_amount, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (option != null) {
                    // The edits go into a copy, so the listed option stays as it was until the
                    // listener accepts the copy.
                    Option edited = new Option(option.getWheelId(), contentInput.getText().toString());
                    // Carries over id and textColor so the copy keeps the original's identity; the
                    // copied amount is the fallback used when hasAmount is not 1.
                    edited.setId(option.getId());
                    edited.setTextColor(option.getTextColor());
                    edited.setAmount(option.getAmount());
                    edited.setBackgroundColor(this.color);
                    if (hasAmount == 1) {
                        String amount = amountInput.getText().toString();
                        // Separators are stripped, so "1.000.000" and "1,000,000" both become
                        // 1000000. Nothing left, or a value above 2147483647, is refused with a
                        // toast.
                        amount = amount.replace(".", "");//1.000.000
                        amount = amount.replace(",", "");//1,000,000
                        try {
                            edited.setAmount(Integer.parseInt(amount));
                        } catch (NumberFormatException e) {
                            Toast.makeText(context, amount.isEmpty() ? R.string.empty_amount : R.string.total_quantity_exceed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    listener.updateOption(edited, index);
                } else {
                    // A new option gets only color, content and possibly amount; id, wheelId and
                    // textColor keep their default of 0.
                    Option opt = new Option();
                    opt.setBackgroundColor(this.color);
                    opt.setContent(contentInput.getText().toString());

                    if (hasAmount == 1) {
                        String amount = amountInput.getText().toString();
                        // Same separator stripping and error toasts as the edit branch.
                        amount = amount.replace(".", "");//1.000.000
                        amount = amount.replace(",", "");//1,000,000
                        try {
                            opt.setAmount(Integer.parseInt(amount));
                        } catch (NumberFormatException e) {
                            Toast.makeText(context, amount.isEmpty() ? R.string.empty_amount : R.string.total_quantity_exceed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    listener.addOption(opt);
                }

                hideKeyboard(contentInput);
                dismiss();
            }

        } else if (v.getId() == R.id.cancel) {
            hideKeyboard(contentInput);
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside taps do nothing; only Cancel, or OK with
        // valid input, closes it.
        setCancelable(false);
        // Must come before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_option);
        // A transparent window background and a MATCH_PARENT size let the layout draw the whole
        // screen itself.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initViews();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            option = (Option) savedInstanceState.getSerializable("option");
            index = savedInstanceState.getInt("index");
        }
    }

    @Override
    public @NonNull
    Bundle onSaveInstanceState() {
        // Holds only option, which can be stored because Option is Serializable, and index, under
        // the keys onRestoreInstanceState reads back.
        Bundle outState = new Bundle();
        outState.putSerializable("option", option);
        outState.putInt("index", index);
        return outState;
    }
}
