/*
 * A Button whose look comes from custom XML attributes: corner radius, background colour, text,
 * text colour, text size and an optional left icon. Only the two-argument constructor reads those
 * attributes. The other two constructors call applyAttributes with the fields still at their Java
 * defaults, so the radius is 0, the text is null and the colours and size are 0. applyAttributes
 * builds a GradientDrawable background from the fields and pushes the text settings onto the
 * Button.
 */
package mobi.prileno.caller.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import mobi.prileno.caller.R;

public class RoundedCustomButton extends Button {

    private float cornerRadius;
    private int backgroundColor;
    private String text;
    private int textColor;
    private float textSize;
    private int iconResId;
    private boolean showIcon;

    public RoundedCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources.Theme theme = context.getTheme();
        // The getter indices are positions within R.styleable.RoundedCustomButton, not attribute
        // ids.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.RoundedCustomButton, 0, 0);
        try {
            // When an attribute is absent, the defaults apply: radius 5, primary colour, white
            // text, size 9 and the call badge icon. The icon stays hidden unless roundedShowIcon
            // is true.
            cornerRadius = a.getFloat(R.styleable.RoundedCustomButton_roundedCornerRadius, 5);
            backgroundColor = a.getColor(R.styleable.RoundedCustomButton_roundedBackgroundColor, ContextCompat.getColor(context, R.color.colorPrimary));
            this.text = a.getString(R.styleable.RoundedCustomButton_roundedText);
            this.textColor = a.getColor(R.styleable.RoundedCustomButton_roundedTextColor, ContextCompat.getColor(context, R.color.free_dialer_white));
            this.textSize = a.getFloat(R.styleable.RoundedCustomButton_roundedTextSize, 9);
            this.iconResId = a.getResourceId(R.styleable.RoundedCustomButton_roundedIcon, R.drawable.ic_call_badge);
            this.showIcon = a.getBoolean(R.styleable.RoundedCustomButton_roundedShowIcon, false);
        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            a.recycle();
        }
        // Must run after the fields are read, because it only copies field values onto the view.
        applyAttributes();
    }

    public RoundedCustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes();
    }

    public RoundedCustomButton(Context context) {
        super(context);
        applyAttributes();
    }

    private void applyAttributes() {
        final GradientDrawable bgDrawable = new GradientDrawable();
        // GradientDrawable takes the radius in pixels, so 5 means 5px and not dp.
        bgDrawable.setCornerRadius(cornerRadius);
        bgDrawable.setColor(backgroundColor);

        setText(text);
        setTextColor(textColor);
        // setTextSize(float) treats the value as sp.
        setTextSize(textSize);
        setBackground(bgDrawable);
        setGravity(Gravity.CENTER);
        if (showIcon) {
            // Puts the icon on the left edge with its intrinsic size.
            setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
    }

}
