/*
 * Lets the user reorder a run of suppliers that tie on price in a classification table, then
 * writes their new classification numbers back to the cotação rows. The constructor scans the
 * caller's table from the given row for as long as rows are marked SELECIONADO and share that
 * row's price. For each such row it copies the name, price and supplier id into three parallel
 * lists. The Subir and Descer links swap entries in those lists and redraw the grid. Confirming,
 * whether by button, the F6 hook or closing the window, issues one UPDATE per supplier on the
 * given connection and then disposes the dialog; getIndice reports the last table row the scan
 * took.
 */
package obtanix;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Desempate manual da classificação das propostas escritas: os fornecedores
 * selecionados com o mesmo preço, a partir da linha informada da tabela de
 * classificação, são ordenados pelo pregoeiro e recebem as classificações
 * seguintes a partir dessa linha.
 */
public class PregaoClassifEmpate extends HotkeyDialog {

    /**
     * Connection the UPDATEs run on; no commit or rollback is issued here, so the writes stay
     * inside whatever transaction the caller holds.
     */
    private final Connection transacao;
    /**
     * Zero-based table row of the first tied supplier; the supplier at list position i gets
     * classification linha_inicial + i + 1.
     */
    private final int linha_inicial;
    private final int id_item;
    private final String id_processo;
    private final int id_modalidade;
    /**
     * ids_fornecedores, nomes and precos are parallel, so index i in each describes the same
     * supplier and every reorder must swap all three together.
     */
    private final List<Integer> ids_fornecedores = new ArrayList<Integer>();
    private final List<String> nomes = new ArrayList<String>();
    private final List<String> precos = new ArrayList<String>();
    private final EddyTableModel dadosEmpate = new EddyTableModel();
    /**
     * Set once by the constructor to the last table row the scan accepted.
     */
    private int indice;

    /**
     * @param transacao transação da classificação
     * @param eddyModel tabela da classificação (0 fornecedor, 1 preço, 3 estado)
     * @param linha primeira linha empatada
     * @param indice_fornecedores fornecedores selecionados, na ordem da tabela
     * @param item descrição do item
     */
    public PregaoClassifEmpate(Connection transacao, EddyTableModel eddyModel, int linha, List<Integer> indice_fornecedores,
            String item, int id_item, String id_processo, int id_modalidade) {
        // Modal dialog with no owner frame, so showing it blocks the caller until confirmar
        // disposes it.
        super((java.awt.Frame) null, true);
        this.transacao = transacao;
        this.linha_inicial = linha;
        this.id_item = id_item;
        this.id_processo = id_processo;
        this.id_modalidade = id_modalidade;

        // The first row's price is the tie key, and the comparison is on the cell's text, so two
        // prices only tie when they print identically.
        String preco = eddyModel.getValueAt(linha, 1).toString();
        int k = linha;
        // Stops at the first row that is past the end of the table, past the end of the supplier
        // list, not SELECIONADO, or priced differently. The supplier list is read at the table
        // row's index, so it must line up row for row with the table.
        while (k < eddyModel.getRowCount() && k < indice_fornecedores.size()
                && "SELECIONADO".equals(eddyModel.getValueAt(k, 3))
                && preco.equals(eddyModel.getValueAt(k, 1).toString())) {
            nomes.add(Util.extrairStr(eddyModel.getValueAt(k, 0)));
            precos.add(preco);
            ids_fornecedores.add(indice_fornecedores.get(k));
            k++;
        }
        // Example: with linha 2, rows 2, 3 and 4 tied and row 5 priced differently, three
        // suppliers are collected and indice ends at 4; if row 2 itself fails the test, the lists
        // stay empty and indice is 1.
        indice = k - 1;

        // The components must exist before the label text and the table model are set below.
        initComponents();
        lblItem.setText("Item: " + item);
        iniciarTabela();
        preencherTabela();
    }

    /**
     * @return última linha da tabela de classificação tratada pelo desempate
     */
    public int getIndice() {
        // Equals linha - 1 when no row was collected.
        return indice;
    }

    /**
     * Builds the three display columns (supplier, unit price, classification) and attaches the
     * model to tblEmpate.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(0x0002);
        c.setDataType(Types.VARCHAR);
        dadosEmpate.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Preço Unitário");
        c.setAlign(0x0004);
        c.setDataType(Types.VARCHAR);
        dadosEmpate.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Classificação");
        c.setAlign(0x0004);
        c.setDataType(Types.VARCHAR);
        dadosEmpate.addColumn(c);

        tblEmpate.setModel(dadosEmpate);
        // There is one width per column added above; a new column needs a new width here, or the
        // loop reads past the end of the array.
        int[] tamanhoColunas = {300, 100, 80};
        for (int i = 0; i < tblEmpate.getColumnModel().getColumnCount(); i++) {
            tblEmpate.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblEmpate.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    private void preencherTabela() {
        // Rebuilds every row from the lists, so the grid always mirrors the current order.
        dadosEmpate.clearRows();
        for (int i = 0; i < nomes.size(); i++) {
            EddyTableModel.Row r = dadosEmpate.addRow();
            r.setCellData(0, nomes.get(i));
            r.setCellData(1, precos.get(i));
            // The classification comes from the row position, not from the supplier, so after a
            // swap each supplier shows the number of its new place; for example, linha_inicial 2
            // gives 3º, 4º, 5º from top to bottom.
            r.setCellData(2, (linha_inicial + i + 1) + "º");
        }
        dadosEmpate.fireTableDataChanged();
    }

    /**
     * Moves the selected supplier one place: -1 moves it up and 1 moves it down.
     */
    private void mover(int deslocamento) {
        int linha = tblEmpate.getSelectedRow();
        int destino = linha + deslocamento;
        // With no selection, or a move past the first or last entry, nothing changes; for example,
        // with the top row selected, Subir gives destino -1 and returns.
        if (linha == -1 || destino < 0 || destino >= nomes.size()) {
            return;
        }
        // All three lists swap the same pair so they stay aligned.
        Collections.swap(nomes, linha, destino);
        Collections.swap(precos, linha, destino);
        Collections.swap(ids_fornecedores, linha, destino);
        preencherTabela();
        // The rebuild drops the selection, so the moved supplier is reselected and repeated clicks
        // keep moving the same one.
        tblEmpate.setRowSelectionInterval(destino, destino);
    }

    /**
     * Writes the order shown, matching each row by process, modality, órgão, exercise, item and
     * supplier; Global.Orgao.id and Global.exercicio are read at confirm time, not when the dialog
     * opened.
     */
    private void confirmar() {
        try {
            Statement s = transacao.createStatement();
            for (int i = 0; i < ids_fornecedores.size(); i++) {
                String sql = "update obtanix_cotacao set classificacao = " + (linha_inicial + i + 1) + "\n"
                        + "where ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and ID_PROCESSO_ITEM = " + id_item + "\n"
                        + "and ID_FORNECEDOR = " + ids_fornecedores.get(i);
                s.executeUpdate(sql);
            }
            s.close();
        } catch (SQLException ex) {
            // A failed UPDATE escapes as an unchecked exception before dispose, so the dialog
            // stays open, and rows already updated in this loop remain on the connection.
            throw new RuntimeException(ex);
        }
        dispose();
    }

    @Override
    protected void eventoF6() {
        // Hotkey hook from HotkeyDialog; it takes the same path as the F6 - Confirmar button.
        confirmar();
    }

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        lblItem = new javax.swing.JLabel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblEmpate = new javax.swing.JTable();
        lblSubir = new componente.EddyLinkLabel();
        lblDescer = new componente.EddyLinkLabel();
        jPanel2 = new javax.swing.JPanel();
        jSeparator3 = new javax.swing.JSeparator();
        btnConfirmar = new javax.swing.JButton();

        // Closing the window does not dispose it by itself; the listener below sends the close
        // through confirmar, which disposes only after the updates succeed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Desempate");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(250, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Empate nas propostas");

        lblItem.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        // Placeholder text; the constructor replaces it with the item description.
        lblItem.setText("Item:");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(lblItem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblItem)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Ordene os fornecedores empatados conforme o desempate:");

        tblEmpate.setFont(new java.awt.Font("Dialog", 0, 11));
        jScrollPane1.setViewportView(tblEmpate);

        lblSubir.setBackground(new java.awt.Color(250, 250, 255));
        lblSubir.setText("Subir");
        lblSubir.setFont(new java.awt.Font("Dialog", 1, 11));
        lblSubir.setOpaque(false);
        lblSubir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSubirMouseClicked(evt);
            }
        });

        lblDescer.setBackground(new java.awt.Color(250, 250, 255));
        lblDescer.setText("Descer");
        lblDescer.setFont(new java.awt.Font("Dialog", 1, 11));
        lblDescer.setOpaque(false);
        lblDescer.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblDescerMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 504, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lblSubir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lblDescer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblSubir)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblDescer)))
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel2.setBackground(new java.awt.Color(237, 237, 237));

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnConfirmar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnConfirmar.setMnemonic('O');
        btnConfirmar.setText("F6 - Confirmar");
        btnConfirmar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 504, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnConfirmar)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnConfirmar)
                .addContainerGap())
        );

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        // fechar a janela confirma a ordem exibida
        confirmar();
    }

    private void lblSubirMouseClicked(java.awt.event.MouseEvent evt) {
        // Up means toward a better classification, that is, a lower list index.
        mover(-1);
    }

    private void lblDescerMouseClicked(java.awt.event.MouseEvent evt) {
        // Down swaps the selected supplier with the next entry.
        mover(1);
    }

    private void btnConfirmarActionPerformed(java.awt.event.ActionEvent evt) {
        confirmar();
    }

    private javax.swing.JButton btnConfirmar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private componente.EddyLinkLabel lblDescer;
    private javax.swing.JLabel lblItem;
    private componente.EddyLinkLabel lblSubir;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Shows dadosEmpate, and its selected row is what mover acts on.
     */
    private javax.swing.JTable tblEmpate;
}
