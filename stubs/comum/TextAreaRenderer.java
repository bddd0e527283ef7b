/* Replacement for the maker's library class comum.TextAreaRenderer (not available): written from its callers. */
package comum;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/** Shows a long text cell wrapped on several lines, the row growing to fit it. */
public class TextAreaRenderer extends JTextArea implements TableCellRenderer {

    public TextAreaRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
        int altura = getPreferredSize().height;
        if (table.getRowHeight(row) < altura) {
            table.setRowHeight(row, altura);
        }
        return this;
    }
}
