/*
 * A JLabel that word-wraps its text into HTML lines fitting its current width. setText splits the
 * text on spaces and inserts a <br> whenever a line would reach the width divided by charSize,
 * then stores the result wrapped in <html>…</html>. Every constructor adds a resize listener that
 * strips that wrapper and the <br> tags and calls setText again, so the text is re-wrapped for the
 * new width. forceResized does the same on demand.
 */
package obtanix;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

public class EddydataLabel extends JLabel {

    /**
     * Assumed pixel width of one character. Larger values allow fewer characters per line.
     */
    public double charSize = 7.0;

    public EddydataLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        super.addComponentListener(new ComponentAdapter() {
            
            public void componentResized(ComponentEvent evt) {
                // substring(6, length-7) drops the 6-character <html> prefix and the 7-character
                // </html> suffix that setText added.
                setText(getText().substring(6, getText().length() - 7).replace("<br>", ""));
            }
        });
    }
    
    public EddydataLabel(String text, int horizontalAlignment) {
        super(text, null, horizontalAlignment);
        super.addComponentListener(new ComponentAdapter() {
            
            public void componentResized(ComponentEvent evt) {
                setText(getText().substring(6, getText().length() - 7).replace("<br>", ""));
            }
        });
    }

    public EddydataLabel(String text) {
        super(text, null, LEADING);
        super.addComponentListener(new ComponentAdapter() {
            
            public void componentResized(ComponentEvent evt) {
                setText(getText().substring(6, getText().length() - 7).replace("<br>", ""));
            }
        });
    }
    
    public EddydataLabel(Icon image, int horizontalAlignment) {
        super(null, image, horizontalAlignment);
        super.addComponentListener(new ComponentAdapter() {
            
            public void componentResized(ComponentEvent evt) {
                setText(getText().substring(6, getText().length() - 7).replace("<br>", ""));
            }
        });
    }

    public EddydataLabel(Icon image) {
        super(null, image, CENTER);
        super.addComponentListener(new ComponentAdapter() {
            
            public void componentResized(ComponentEvent evt) {
                setText(getText().substring(6, getText().length() - 7).replace("<br>", ""));
            }
        });
    }

    public EddydataLabel() {
        super("", null, LEADING);
        super.addComponentListener(new ComponentAdapter() {
            
            public void componentResized(ComponentEvent evt) {
                setText(getText().substring(6, getText().length() - 7).replace("<br>", ""));
            }
        });
    }

    /**
     * A new charSize takes effect only on the next setText, resize or forceResized call.
     */
    public void setCharSize(double charSize) {
        this.charSize = charSize;
    }

    public double getCharSize() {
        return charSize;
    }

    /**
     * Requires the current text to be in the wrapped form that setText produces.
     */
    public void forceResized() {
        setText(getText().substring(6, getText().length() - 7).replace("<br>", ""));
    }

    /**
     * Width is read before anything changes, so a label not yet laid out (width 0) gives size 0
     * and puts every word after the first on its own line. The plain text is set first and
     * replaced by the wrapped form at the end, unless text is null.
     */
    public void setText(String text) {
        double size = super.getWidth() / getCharSize();
        super.setText(text);        
        if (text == null) return;
        String aux_text[] = text.trim().split(" ");
        String text2 = "<html>" + aux_text[0] + " ";
        int aux_size = aux_text[0].length() + 1;
        // Example: width 70 and charSize 7 give size 10. For "ab cde fgh", "ab " counts 3. "cde"
        // gives 3+3=6, below 10, so it joins the line and the count becomes 7. "fgh" gives 7+3=10,
        // not below 10, so it starts a new line, producing <html>ab cde <br>fgh </html>. Double
        // spaces produce empty words, and each still counts as one character.
        for (int i = 1; i < aux_text.length; i++) {
            if ((aux_size + aux_text[i].length()) < size) {
                text2 += aux_text[i] + " ";
                aux_size += aux_text[i].length() + 1;
            } else {
                text2 += "<br>" + aux_text[i] + " ";
                aux_size = aux_text[i].length() + 1;
            }
        }
        super.setText(text2 + "</html>");
    }
}
