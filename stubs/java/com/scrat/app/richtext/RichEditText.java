// Stand-in for the scrat rich text editor (com.scrat.app.richtext.RichEditText): span styles on the selection, HTML out.
package com.scrat.app.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichEditText extends EditText {
    private static final Pattern NON_ASCII_ENTITY = Pattern.compile("&#(\\d+);");

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bold(boolean valid) { apply(1, valid); }

    public void italic(boolean valid) { apply(2, valid); }

    public void underline(boolean valid) { apply(3, valid); }

    public void strikethrough(boolean valid) { apply(4, valid); }

    public void bullet(boolean valid) { apply(5, valid); }

    public void quote(boolean valid) { apply(6, valid); }

    private static Object newSpan(int format) {
        switch (format) {
            case 1: return new StyleSpan(Typeface.BOLD);
            case 2: return new StyleSpan(Typeface.ITALIC);
            case 3: return new UnderlineSpan();
            case 4: return new StrikethroughSpan();
            case 5: return new BulletSpan();
            default: return new QuoteSpan();
        }
    }

    private static boolean matches(Spanned text, Object span, int format) {
        if ((text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) return false;
        switch (format) {
            case 1: return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
            case 2: return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
            case 3: return span.getClass() == UnderlineSpan.class;
            case 4: return span instanceof StrikethroughSpan;
            case 5: return span instanceof BulletSpan;
            case 6: return span instanceof QuoteSpan;
            default: return false;
        }
    }

    private int selStart() { return Math.max(0, Math.min(getSelectionStart(), getSelectionEnd())); }

    private int selEnd() { return Math.max(0, Math.max(getSelectionStart(), getSelectionEnd())); }

    private void apply(int format, boolean valid) {
        Editable text = getEditableText();
        int s = selStart(), e = selEnd();
        if (format >= 5) {
            int ps = text.toString().lastIndexOf('\n', s - 1) + 1;
            int pe = text.toString().indexOf('\n', e);
            if (pe < 0) pe = text.length();
            for (Object span : text.getSpans(ps, pe, Object.class)) if (matches(text, span, format)) text.removeSpan(span);
            if (!valid) return;
            for (int a = ps; a <= pe; ) {
                int b = text.toString().indexOf('\n', a);
                if (b < 0 || b > pe) b = pe;
                text.setSpan(newSpan(format), a, b, a == b ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                a = b + 1;
            }
            return;
        }
        if (valid) {
            text.setSpan(newSpan(format), s, e, s == e ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return;
        }
        for (Object span : text.getSpans(s, e, Object.class)) {
            if (!matches(text, span, format)) continue;
            int ss = text.getSpanStart(span), se = text.getSpanEnd(span), flags = text.getSpanFlags(span);
            text.removeSpan(span);
            if (ss < s) text.setSpan(newSpan(format), ss, s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (se > e) text.setSpan(newSpan(format), e, se, flags);
        }
    }

    public boolean contains(int format) {
        Editable text = getEditableText();
        int s = selStart(), e = selEnd();
        if (format >= 5) {
            int ps = text.toString().lastIndexOf('\n', s - 1) + 1;
            int pe = text.toString().indexOf('\n', e);
            if (pe < 0) pe = text.length();
            for (int a = ps; a <= pe; ) {
                int b = text.toString().indexOf('\n', a);
                if (b < 0 || b > pe) b = pe;
                if (!covered(text, format, a, b)) return false;
                a = b + 1;
            }
            return true;
        }
        if (s == e) {
            for (Object span : text.getSpans(s, e, Object.class)) {
                int ss = text.getSpanStart(span), se = text.getSpanEnd(span);
                if (matches(text, span, format) && ((ss < s && s <= se) || (ss == s && se == s))) return true;
            }
            return false;
        }
        for (int i = s; i < e; i++) {
            if (!covered(text, format, i, i + 1)) return false;
        }
        return true;
    }

    private static boolean covered(Spanned text, int format, int a, int b) {
        for (Object span : text.getSpans(a, b, Object.class)) {
            if (matches(text, span, format) && text.getSpanStart(span) <= a && text.getSpanEnd(span) >= b) return true;
        }
        return false;
    }

    public void image(Uri uri, int maxWidth) {
        Drawable d = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) d = new BitmapDrawable(getResources(), bitmap);
        } catch (Exception ignored) {
            // unreadable picture: a grey box keeps its place
        }
        int w = d != null ? d.getIntrinsicWidth() : Math.max(maxWidth, 1);
        int h = d != null ? d.getIntrinsicHeight() : Math.max(maxWidth / 2, 1);
        if (d == null) d = new ColorDrawable(Color.LTGRAY);
        if (maxWidth > 0 && w > maxWidth) {
            h = Math.max(1, h * maxWidth / w);
            w = maxWidth;
        }
        d.setBounds(0, 0, w, h);
        Editable text = getEditableText();
        int s = selStart(), e = selEnd();
        String lead = s > 0 && text.charAt(s - 1) != '\n' ? "\n" : "";
        text.replace(s, e, lead + "\uFFFC\n");
        s += lead.length();
        text.setSpan(new ImageSpan(d, uri.toString()), s, s + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(Math.min(s + 2, text.length()));
    }

    public String toHtml() {
        Editable text = getEditableText();
        String html = Build.VERSION.SDK_INT >= 24 ? Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL) : Html.toHtml(text);
        Matcher m = NON_ASCII_ENTITY.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int cp = Integer.parseInt(m.group(1));
            m.appendReplacement(sb, cp >= 0x80 ? Matcher.quoteReplacement(new String(Character.toChars(cp))) : m.group());
        }
        return m.appendTail(sb).toString();
    }
}
