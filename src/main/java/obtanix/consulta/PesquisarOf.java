/*
 * Swing panel that searches the purchase orders in COMPRA for the current organ and exercise and
 * shows the selected one beside the list. The constructor opens a connection through
 * acesso.novaTransacao, builds the form and then replaces the placeholder table model with a
 * three-column one. Filtrar or Enter runs preencherListagem, which joins the tables and appends
 * the clause from getWhere for the chosen filter index. It then groups the result to one row per
 * order and fills the table. Selecting a row opens a CompraCad in scrCompra, replacing any earlier
 * one, and F12 or Fechar closes that view and the connection, removes the panel and runs the
 * caller's callback.
 */
package obtanix.consulta;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import comum.compra.CompraCad;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obtanix.Global;

public class PesquisarOf extends HotkeyPanel {

    /**
     * Run by fechar after the panel has been removed, so the caller can react.
     */
    private Callback callback;
    private EddyTableModel mdlListagem;
    /**
     * Connection held for the panel's whole life; every search runs on it, and fechar or finalize
     * closes it.
     */
    private Connection transacao;
    private Acesso acesso;
    /**
     * Extra joins needed by the Destino and Requerente filters; reset before every search.
     */
    private String join = "";
    /**
     * CompraCad currently shown in scrCompra, or null when none is open; kept so it can be closed
     * before a new one opens or on exit.
     */
    private CompraCad consulta;

    public PesquisarOf(Acesso acesso, Callback callback) {
        // Opened before the form is built, so the connection exists by the first search.
        transacao = acesso.novaTransacao();
        this.callback = callback;
        this.acesso = acesso;
        // initComponents must run first, because iniciarListagem replaces the model of the table
        // it creates.
        initComponents();
        iniciarListagem();
    }

    protected void eventoF12() {
        // Closes an open order view first so it does not outlive the panel; the Fechar button also
        // arrives here.
        if (consulta != null) {
            consulta.fechar();
        }
        fechar();
    }

    /**
     * Column order is relied on elsewhere: preencherListagem writes date, number and supplier into
     * columns 0, 1 and 2, and getId_compraSelecao reads the OF number from column 1.
     */
    private void iniciarListagem() {
        mdlListagem = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.CENTER);
        mdlListagem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("OF");
        c.setAlign(SwingConstants.RIGHT);
        mdlListagem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        mdlListagem.addColumn(c);

        tblListagem.setModel(mdlListagem);
        // One width per column; the loop indexes this array by column position, so a new column
        // needs a new entry here.
        int[] tamanhoColunas = {130 + 5, 65 + 5, 65 + 5};
        for (int i = 0; i < tblListagem.getColumnModel().getColumnCount(); i++) {
            tblListagem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblListagem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Fires on every selection change, including when a search auto-selects its single result.
        tblListagem.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                int idx = getId_compraSelecao();
                // -1 means nothing is selected, so no order is opened.
                if (idx != -1) {
                    exibirOf(idx);
                }
            }
        });
    }

    /**
     * Shows a CompraCad for the given order, keyed by number, exercise and quoted organ id, and
     * passes it the global settings it takes.
     */
    private void exibirOf(int id_compra) {
        // Closing the previous view first keeps only one CompraCad open at a time.
        if (consulta != null) {
            consulta.fechar();
        }
        String[] chave = {id_compra + "", Global.exercicio + "", Util.quotarStr(Global.Orgao.id)};
        consulta = new CompraCad(acesso, chave, true, Global.Competencia.getValue(), Global.Orgao.id, Global.exercicio, Global.id_unidade, Global.salvarImprimir, Global.Usuario.login, Global.importarRCMS_OF, Global.bloquearMes,
                Global.Competencia.mes, Global.cotaMensal, Global.cotaAnual, Global.id_estoque, Global.rodape, Global.usaLimiteMes, Global.vlLimiteMes, Global.verificarItensProcesso, Global.utilizarCondPgto, Global.modelo2OF, Global.prazoPgto, Global.bloquearFornecedor, Global.variasAssinaturas);
        consulta.mostrarObservacao();
        // When the user closes the order form, it is taken out of the viewport and the field is
        // cleared, so eventoF12 and exibirOf do not close it again.
        consulta.setCallback(new Callback() {

            public void acao() {
                scrCompra.getViewport().remove(consulta);
                consulta = null;
            }
        });
        // Adding to the viewport makes the form the scroll pane's view, replacing whatever was
        // shown.
        scrCompra.getViewport().add(consulta);
    }

    private class ItemFiltro {

        String valor;
        String operador;
    }

    /**
     * Order matters: the connection is closed before the panel leaves its parent, and the callback
     * runs last. getParent must be non-null, so the panel has to be inside a container when this
     * runs.
     */
    private void fechar() {
        finalizarTransacao();
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Returns the extra condition for the filter chosen in txtFiltrar, each starting with a
     * newline and "and" so it can follow the fixed where clause. Case numbers follow the combo's
     * item order, so reordering the combo changes which filter runs. Index 16, the blank entry,
     * and any other index return an empty string, so every order of the organ and exercise is
     * listed.
     */
    private String getWhere() {
        switch (txtFiltrar.getSelectedIndex()) {
            case 0:
                return "\nand C.ID_COMPRA = " + Util.parseSqlInt(txtBusca.getText()); //número da OF
            case 1:
                return "\nand upper(F.NOME) like " + Util.parseSqlStr(txtBusca.getText().toUpperCase() + '%'); //nome do fornecedor
            case 2:
                return "\nand C.ID_RCMS = " + Util.parseSqlInt(txtBusca.getText()); //número do RCMS
            case 3:
                return "\nand C.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText()); //número da ficha
            case 4:
                return "\nand SE.ID_DESPESA like " + Util.parseSqlStr(txtBusca.getText() + '%'); //id do subelemento 
            case 5:
                // Matches orders with an item whose material code equals the typed text after
                // Util.desmascarar with "." has processed it; CI ties the subquery to each item
                // row.
                return "\nand (select FIRST 1 M.ID_MATERIAL from ESTOQUE_MATERIAL M\n" +
                        "WHERE M.ID_MATERIAL = CI.ID_MATERIAL) = " + Util.parseSqlStr(Util.desmascarar(".", txtBusca.getText())); //id do material
            case 6:
                return "\nand (select FIRST 1 upper(M.NOME) from ESTOQUE_MATERIAL M\n" +
                        "WHERE M.ID_MATERIAL = CI.ID_MATERIAL) like " + Util.parseSqlStr(txtBusca.getText().toUpperCase() + '%'); //descrição do material
            case 7:
                // Compares one empenho linked to the order with the uppercased text, with no
                // wildcard, so only an exact number matches.
                return "\nand (select FIRST 1 E.ID_EMPENHO from CONTABIL_EMPENHO E\n" +
                        "WHERE E.ID_COMPRA = C.ID_COMPRA AND E.ID_EXERCICIO = C.ID_EXERCICIO AND E.ID_ORGAO = C.ID_ORGAO)  = " + Util.parseSqlStr(txtBusca.getText().toUpperCase()); //nº do empenho
            case 8:
                // LM comes from the inner join on OBTANIX_MODALIDADE that every search includes.
                return "\nand upper(LM.NOME) LIKE " + Util.parseSqlStr(txtBusca.getText().toUpperCase() + "%"); // Modalidade de Compra
            case 9:
                // Only one filter applies per search, so Data Inicial and Data Final each bound
                // the list on one side only.
                return "\nand C.DATA >= " + Util.parseSqlDate(txtBusca.getText()); // data inicial
            case 10:
                return "\nand C.DATA <= " + Util.parseSqlDate(txtBusca.getText()); // data final
            case 11:
                return "\nand (select FIRST 1 upper(G.NOME) from ESTOQUE_GRUPO G\n" +
                        "inner join ESTOQUE_MATERIAL M on M.ID_GRUPO = G.ID_GRUPO\n" +
                        "WHERE M.ID_MATERIAL = CI.ID_MATERIAL) like " + Util.parseSqlStr(txtBusca.getText().toUpperCase() + '%'); // filtrar pelo grupo do material
            case 12:
                // substring from 5 for 2 takes characters 5 and 6 of ID_DESPESA; for example
                // 3390390000 gives 39. The item description may match anywhere in the text, not
                // only at the start.
                return "\nand substring(SE.ID_DESPESA from 5 for 2) = '39'\n" +
                        "and upper(CI.DESCRICAO) LIKE " + Util.parseSqlStr("%" + txtBusca.getText().toUpperCase() + "%"); // filtrar pelo nome do serviço SE 39 ( OUTROS SERVIÇOS)
            case 13:
                return "\nand upper (C.OBSERVACAO) LIKE " + Util.parseSqlStr("%" + txtBusca.getText().toUpperCase() + "%"); // filtrar pela observação
            case 14:
                // DE and R exist only because preencherListagem adds their joins for index 14; the
                // index checks there must stay in step with these cases.
                return "\nand upper (DE.NOME) LIKE " + Util.parseSqlStr("%" + txtBusca.getText().toUpperCase() + "%"); // filtrar pelo destino
            case 15:
                // R is joined for index 15 alone, without the destination table.
                return "\nand upper (R.REQUERENTE) LIKE " + Util.parseSqlStr("%" + txtBusca.getText().toUpperCase() + "%"); // filtrar pelo requerente
            default:
                return "";
        }
    }

    /**
     * Rebuilds the whole list for the current filter; rows from the previous search are dropped
     * first.
     */
    private void preencherListagem() {
        mdlListagem.clearRows();
        join = "";
        // Destino needs RCMS and its destination, while Requerente needs only RCMS; the inner join
        // on RCMS leaves out orders that have no matching requisition.
        if (txtFiltrar.getSelectedIndex() == 14) {
            join = "inner join RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_EXERCICIO = C.ID_EXERCICIO AND R.ID_ORGAO = C.ID_ORGAO\n" +
                    "LEFT JOIN ESTOQUE_DESTINO DE ON DE.ID_DESTINO = R.ID_DESTINO\n";
        }
        if (txtFiltrar.getSelectedIndex() == 15) {
            join = "inner join RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_EXERCICIO = C.ID_EXERCICIO AND R.ID_ORGAO = C.ID_ORGAO\n";
        }

        // COMPRA_ITEM is left joined so the material filters can see each item, which repeats an
        // order once per item; the group by below folds them back to one row. C.ID_COMPRA > 0
        // leaves out orders numbered zero or less, and the inner join on OBTANIX_MODALIDADE lists
        // only orders with a known modality.
        String sql = "select C.DATA, C.ID_COMPRA, F.NOME from COMPRA C\n" +
                join +
                "inner join OBTANIX_MODALIDADE LM on LM.ID_MODALIDADE = C.ID_MODALIDADE\n" +
                "left join FORNECEDOR F on F.ID_FORNECEDOR = C.ID_FORNECEDOR and F.ID_ORGAO = C.ID_ORGAO\n" +
                "left join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = C.ID_SUBELEMENTO\n" +
                "left join COMPRA_ITEM CI on CI.ID_COMPRA = C.ID_COMPRA and CI.ID_EXERCICIO = C.ID_EXERCICIO and CI.ID_ORGAO = C.ID_ORGAO\n" +
                "where C.ID_COMPRA > 0 and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and " +
                "C.ID_EXERCICIO = " + Global.exercicio;

        sql += getWhere();
        sql += "\ngroup by C.DATA, C.ID_COMPRA, F.NOME";
        sql += "\norder by C.DATA, C.ID_COMPRA, F.NOME";

        try {
            // Runs on the panel's own connection; the statement is closed once all rows are read.
            java.sql.ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlListagem.addRow();
                r.setCellData(0, Util.parseSqlToBrDate(rs.getDate(1)));
                r.setCellData(1, rs.getInt(2));
                r.setCellData(2, rs.getString(3));
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            // On failure the SQL is printed and an error is shown, and the table stays empty.
            System.out.println(sql);
            Util.erro("Falha ao preencher listagem.", ex);
        }
        // Notifies the table even after an error, so the cleared rows are repainted.
        mdlListagem.fireTableDataChanged();
        // A single result is selected at once, which fires the listener and opens that order
        // without a click.
        if (mdlListagem.getRowCount() == 1) {
            tblListagem.selectAll();
        }

    }

    /**
     * Returns the OF number from column 1 of the selected row, stored as an Integer by
     * preencherListagem, or -1 when no row is selected.
     */
    private int getId_compraSelecao() {
        if (tblListagem.getSelectedRow() == -1) {
            return -1;
        }
        return (Integer) mdlListagem.getCellAt(tblListagem.getSelectedRow(), 1).getData();
    }

    /**
     * Errors while closing are only printed, so fechar always goes on to remove the panel.
     */
    private void finalizarTransacao() {
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the connection if the panel is collected without fechar; under JDBC, closing a
     * connection that is already closed is a no-op.
     */
    @Override
    protected void finalize() throws Throwable {
        finalizarTransacao();
        super.finalize();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblListagem = new javax.swing.JTable();
        txtFiltrar = new javax.swing.JComboBox();
        jLabel6 = new javax.swing.JLabel();
        scrCompra = new javax.swing.JScrollPane();
        txtBusca = new javax.swing.JTextField();
        btnFiltrar = new javax.swing.JButton();
        btnFechar = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel9.setForeground(new java.awt.Color(0, 102, 0));
        jLabel9.setText("Consulta de OF");

        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(435, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        // Placeholder model; the constructor calls iniciarListagem afterwards, which replaces it.
        tblListagem.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(tblListagem);

        txtFiltrar.setFont(new java.awt.Font("Dialog", 0, 11));
        // Item order here is the index order that getWhere and preencherListagem switch on; the
        // last, blank entry applies no filter.
        txtFiltrar.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Nº da OF", "Fornecedor", "Nº da RCMS","Nº da Ficha","Subelemento", "Cód. Material", "Descrição do Material","Empenho","Modalidade", "Data Inicial", "Data Final", "Grupo de material","Serviço", "Observação", "Destino", "Requerente", " " }));

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        btnFiltrar.setBackground(new java.awt.Color(204, 204, 204));
        btnFiltrar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFiltrar.setMnemonic('F');
        btnFiltrar.setText("Filtrar");
        btnFiltrar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFiltrar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFiltrar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFiltrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFiltrarActionPerformed(evt);
            }
        });

        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 189, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(scrCompra))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 98, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, scrCompra, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE))
                .addContainerGap())
        );
        add(pnlCentro, java.awt.BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Fechar does the same as F12.
     */
    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        eventoF12();
    }//GEN-LAST:event_btnFecharActionPerformed

    /**
     * Runs a new search with the current filter and text.
     */
    private void btnFiltrarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFiltrarActionPerformed
        preencherListagem();
    }//GEN-LAST:event_btnFiltrarActionPerformed

    private void txtBuscaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        // Enter in the search box runs the same search as Filtrar.
        if (evt.getKeyChar() == '\n') {
            btnFiltrarActionPerformed(null);
        }
    }//GEN-LAST:event_txtBuscaKeyReleased
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnFiltrar;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    /**
     * Right-hand pane that holds the CompraCad of the selected order.
     */
    private javax.swing.JScrollPane scrCompra;
    /**
     * List of found orders, with date, OF number and supplier.
     */
    private javax.swing.JTable tblListagem;
    private javax.swing.JTextField txtBusca;
    private javax.swing.JComboBox txtFiltrar;
    // End of variables declaration//GEN-END:variables
}
