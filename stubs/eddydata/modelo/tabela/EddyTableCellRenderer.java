/* Replacement for the maker's library class eddydata.modelo.tabela.EddyTableCellRenderer (not available): written from its callers. */
package eddydata.modelo.tabela;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the cells of an EddyTableModel with the alignment of their column and the
 * colours of their row and cell; true/false values are drawn as a check box.
 */
public class EddyTableCellRenderer extends DefaultTableCellRenderer {

    private final JCheckBox caixa = new JCheckBox();

    public EddyTableCellRenderer() {
        caixa.setHorizontalAlignment(SwingConstants.CENTER);
        caixa.setBorderPainted(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Color frente = null;
        Color fundo = null;
        if (table.getModel() instanceof EddyTableModel) {
            EddyTableModel modelo = (EddyTableModel) table.getModel();
            int linha = table.convertRowIndexToModel(row);
            int coluna = table.convertColumnIndexToModel(column);
            EddyTableModel.Row r = modelo.getRow(linha);
            setHorizontalAlignment(modelo.coluna(coluna).alinhamento);
            frente = coluna < r.getCellCount() && r.getCell(coluna).frente != null ? r.getCell(coluna).frente : r.frente;
            fundo = r.fundo;
        }
        if (!isSelected) {
            c.setForeground(frente != null ? frente : table.getForeground());
            c.setBackground(fundo != null ? fundo : table.getBackground());
        } else if (frente != null) {
            c.setForeground(frente);
        }
        if (value instanceof Boolean) {
            caixa.setSelected((Boolean) value);
            caixa.setForeground(c.getForeground());
            caixa.setBackground(c.getBackground());
            caixa.setOpaque(true);
            return caixa;
        }
        return c;
    }
}
