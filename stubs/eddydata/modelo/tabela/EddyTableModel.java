/* Replacement for the maker's library class eddydata.modelo.tabela.EddyTableModel (not available): written from its callers. */
package eddydata.modelo.tabela;

import java.awt.Color;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import javax.swing.table.AbstractTableModel;

/**
 * A table model of rows of cells. The columns (title, alignment, java.sql.Types
 * data type) are what a JTable shows; a row may hold more cells than there are
 * columns. A cell is editable when it was made so (Cell.setEditable or
 * Row.setRowEditable). Adding, removing and clearing rows fire the table events
 * (the boolean variants only when asked).
 */
public class EddyTableModel extends AbstractTableModel {

    private final List<Column> colunas = new ArrayList<>();
    private final List<Row> linhas = new ArrayList<>();

    public static class Column {

        String nome = "";
        int alinhamento = javax.swing.SwingConstants.LEFT;
        int tipo = Types.VARCHAR;

        public void setColumn(String nome) {
            this.nome = nome;
        }

        public void setAlign(int alinhamento) {
            this.alinhamento = alinhamento;
        }

        public void setDataType(int tipo) {
            this.tipo = tipo;
        }
    }

    public static class Cell {

        Object dado;
        boolean editavel;
        Color frente;

        public Object getData() {
            return dado;
        }

        public void setData(Object dado) {
            this.dado = dado;
        }

        public void setEditable(boolean editavel) {
            this.editavel = editavel;
        }

        public void setForeground(Color frente) {
            this.frente = frente;
        }
    }

    public static class Row {

        private final Cell[] celulas;
        Color fundo;
        Color frente;

        public Row(int quantidade) {
            celulas = new Cell[quantidade];
            for (int i = 0; i < quantidade; i++) {
                celulas[i] = new Cell();
            }
        }

        public Cell getCell(int i) {
            return celulas[i];
        }

        public int getCellCount() {
            return celulas.length;
        }

        public void setCellData(int i, Object dado) {
            celulas[i].dado = dado;
        }

        public void setRowEditable(boolean editavel) {
            for (Cell c : celulas) {
                c.editavel = editavel;
            }
        }

        public void setRowBackground(Color fundo) {
            this.fundo = fundo;
        }

        public void setRowForeground(Color frente) {
            this.frente = frente;
        }
    }

    /** Changes the value a column shows (ModeloAbstratoBusca.addExternalFilter). */
    public interface ExternalFilter {

        Object filter(EddyTableModel eddyModel, Object val, int row, int col);
    }

    Column coluna(int i) {
        return colunas.get(i);
    }

    public void addColumn(Column c) {
        colunas.add(c);
        fireTableStructureChanged();
    }

    public Row addRow() {
        return addRow(true);
    }

    public Row addRow(boolean avisar) {
        Row r = new Row(colunas.size());
        linhas.add(r);
        if (avisar) {
            fireTableRowsInserted(linhas.size() - 1, linhas.size() - 1);
        }
        return r;
    }

    /** A new row at the position. */
    public Row addRow(int posicao) {
        Row r = new Row(colunas.size());
        addRow(posicao, r);
        return r;
    }

    public void addRow(int posicao, Row r) {
        linhas.add(posicao, r);
        fireTableRowsInserted(posicao, posicao);
    }

    public Row getRow(int i) {
        return linhas.get(i);
    }

    public int getRowIndex(Row r) {
        return linhas.indexOf(r);
    }

    public Cell getCellAt(int linha, int coluna) {
        return linhas.get(linha).getCell(coluna);
    }

    public void removeRow(int i) {
        linhas.remove(i);
        fireTableRowsDeleted(i, i);
    }

    public void removeRow(Row r) {
        int i = linhas.indexOf(r);
        if (i >= 0) {
            removeRow(i);
        }
    }

    public void clearRows() {
        clearRows(true);
    }

    public void clearRows(boolean avisar) {
        linhas.clear();
        if (avisar) {
            fireTableDataChanged();
        }
    }

    public boolean isEmpty() {
        return linhas.isEmpty();
    }

    @Override
    public int getRowCount() {
        return linhas.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.size();
    }

    @Override
    public String getColumnName(int coluna) {
        return colunas.get(coluna).nome;
    }

    @Override
    public Class<?> getColumnClass(int coluna) {
        int tipo = colunas.get(coluna).tipo;
        return tipo == Types.BOOLEAN || tipo == Types.BIT ? Boolean.class : Object.class;
    }

    @Override
    public boolean isCellEditable(int linha, int coluna) {
        return getCellAt(linha, coluna).editavel;
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        return getCellAt(linha, coluna).dado;
    }

    @Override
    public void setValueAt(Object valor, int linha, int coluna) {
        getCellAt(linha, coluna).dado = valor;
        fireTableCellUpdated(linha, coluna);
    }
}
