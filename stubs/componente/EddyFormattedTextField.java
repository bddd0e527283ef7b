/* Replacement for the maker's library class componente.EddyFormattedTextField (not available): written from its callers. */
package componente;

import java.awt.event.KeyEvent;
import java.text.ParseException;
import javax.swing.JFormattedTextField;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/**
 * A text field with an optional mask of '#' digits and literal characters
 * ("##/##/####", "####/####", "##.###.###/####-##"...). getText() returns the
 * masked text with blanks where nothing was typed ("  /  /    " when empty);
 * setText accepts the text with or without the literals ("01022023" or
 * "01/02/2023"). Without a mask it is a plain text field.
 */
public class EddyFormattedTextField extends JFormattedTextField {

    private String mask = "";

    public EddyFormattedTextField() {
        setFocusLostBehavior(PERSIST);
        // Esc would put back the (never set) value and wipe what was typed.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "none");
    }

    public String getMask() {
        return mask;
    }

    /** Sets the mask; the text is cleared to the mask's blanks. */
    public void setMask(String mask) {
        this.mask = mask == null ? "" : mask;
        if (this.mask.isEmpty()) {
            setFormatterFactory(null);
            setText("");
            return;
        }
        try {
            MaskFormatter formatter = new MaskFormatter(this.mask);
            formatter.setPlaceholderCharacter(' ');
            setFormatterFactory(new DefaultFormatterFactory(formatter));
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /** With a mask, text that does not fit it leaves the field blank. */
    @Override
    public void setText(String t) {
        if (!mask.isEmpty()) {
            super.setText("");
        }
        super.setText(t);
    }
}
