/* Replacement for the maker's library class componente.EddyNumericField (not available): written from its callers. */
package componente;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field for Brazilian numbers ("1.234,56"). It takes only digits (and,
 * unless integer only, '.', ',' and '-'); text that is not a number, such as
 * the designer's "eddyNumericField1", is refused. setValue and leaving the
 * field write the number with the decimal format ("#,##0.00" by default; an
 * empty or null format leaves the text as typed).
 */
public class EddyNumericField extends JTextField {

    private DecimalFormat formato;
    private boolean integerOnly;

    public EddyNumericField() {
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                String texto = getText(0, getLength());
                texto = texto.substring(0, offs) + str + texto.substring(offs);
                if (texto.matches(integerOnly ? "\\d*" : "-?[\\d.]*(,\\d*)?")) {
                    super.insertString(offs, str, a);
                }
            }
        });
        setDecimalFormat("#,##0.00");
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (formato != null && !getText().trim().isEmpty()) {
                    try {
                        setText(formato.format(getDoubleValue()));
                    } catch (ParseException ex) {
                        setText("");
                    }
                }
            }
        });
    }

    /** Pattern of java.text.DecimalFormat written with ',' as decimal and '.' as grouping separator. */
    public void setDecimalFormat(String formato) {
        if (formato == null || formato.isEmpty()) {
            this.formato = null;
        } else {
            DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
            simbolos.setDecimalSeparator(',');
            simbolos.setGroupingSeparator('.');
            simbolos.setMinusSign('-');
            this.formato = new DecimalFormat(formato, simbolos);
        }
    }

    public void setMaximumFractionDigits(int digitos) {
        if (formato != null) {
            formato.setMaximumFractionDigits(digitos);
        }
    }

    public void setIntegerOnly(boolean integerOnly) {
        this.integerOnly = integerOnly;
    }

    public void setValue(double valor) {
        if (formato != null) {
            setText(formato.format(valor));
        } else if (integerOnly || valor == Math.rint(valor)) {
            setText(String.valueOf((long) valor));
        } else {
            setText(String.valueOf(valor).replace('.', ','));
        }
    }

    /** The number in the field; an empty field is no number (ParseException), as its callers expect. */
    public Double getDoubleValue() throws ParseException {
        return NumberFormat.getInstance(new Locale("pt", "BR")).parse(getText().trim()).doubleValue();
    }
}
