/*
 * Swing panel that queries procurement processes opened in a date range for the current órgão,
 * then lists each item of a chosen process with the supplier of its winning quotation. Pressing
 * Filtrar fills the first tab through preencherGridProcesso. Showing the second tab runs
 * preencherGridItens, which rebuilds its query keys from the cells of the row selected in the
 * first table. The items query therefore depends on the process row layout, in particular the
 * modality cell written as "id - name". Closing, by button or F12, detaches the panel from its
 * parent and then notifies the optional callback.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import comum.TextAreaRenderer;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class PesquisarFornecedorVencedor extends HotkeyPanel {

    /**
     * Model behind tblEmpenho. Its five cells per row are written in preencherGridProcesso and
     * read back by index in preencherGridItens, so both methods must agree on the column order.
     */
    private EddyTableModel mdlProcesso;
    /**
     * Model behind tblSubEmpenho. It holds one row per item and winning supplier, and is rebuilt
     * each time the items tab is shown.
     */
    private EddyTableModel mdlItens;
    /**
     * Table of processes on the "Listagem de Processos" tab. Its selected row drives the items
     * query.
     */
    private JTable tblEmpenho;
    /**
     * Table of items and winning suppliers on the "Itens do Processo" tab.
     */
    private JTable tblSubEmpenho;
    private Acesso acesso;
    /**
     * Notified after the panel removes itself in fechar. It may be null, and that case is checked
     * there.
     */
    private Callback callback;
    private int ultCodigo = -1;

    /**
     * F12 closes the panel only while the Fechar button is enabled, so disabling that button also
     * blocks the hotkey.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * initComponents must run first, because the two table setup methods put their tables into
     * scrlEmpenho and scrlSubEmpenho, which it creates.
     */
    public PesquisarFornecedorVencedor(Callback callback, Acesso acesso) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
        iniciarTabelaProcesso();
        iniciarTabelaItens();
    }

    /**
     * Builds the process table with five columns. Column 1, "Licitação", receives ID_PROCESSO and
     * column 2 receives "ID_MODALIDADE - NOME", which preencherGridItens later parses.
     */
    private void iniciarTabelaProcesso() {
        tblEmpenho = new JTable();
        tblEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlEmpenho.setViewportView(tblEmpenho);
        mdlProcesso = new EddyTableModel();
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Processo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Licitação");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Modalidade");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ano");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        mdlProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Objeto");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlProcesso.addColumn(c);

        tblEmpenho.setModel(mdlProcesso);

        // One preferred width per column, indexed by column position. Adding a column without
        // adding a width here makes the loop throw ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = {5, 5, 5, 5, 500};
        for (int i = 0; i < tblEmpenho.getColumnModel().getColumnCount(); i++) {
            tblEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // This is set after the loop because the loop gives every column an EddyTableCellRenderer.
        // Moving it earlier would let the loop overwrite the text-area renderer on the Objeto
        // column.
        tblEmpenho.getColumnModel().getColumn(4).setCellRenderer(new TextAreaRenderer());

    }

    /**
     * Reloads the process list for the órgão in Global.Orgao.id and the period typed in the two
     * date fields. Rows come out newest exercise first.
     */
    private void preencherGridProcesso() {

        // Rows are cleared before validation, so an invalid period leaves the grid empty rather
        // than showing results from a previous filter.
        mdlProcesso.clearRows();
        // Both dates must pass Util.isDate. If either fails, an alert is shown and no query runs.
        if (!Util.isDate(txtData1.getText()) || !Util.isDate(txtData2.getText())) {
            Util.mensagemAlerta("Informe um período válido!");
            return;

        }
        // The dates are turned into SQL literals by Util.parseSqlDate and the órgão id is quoted
        // by Util.quotarStr before being concatenated into the statement. The between bounds are
        // inclusive on both ends.
        String sql = "select p.PROCESSO, p.ID_PROCESSO, m.ID_MODALIDADE, m.NOME as MODALIDADE, p.ID_EXERCICIO, p.OBJETO \n"
                + "from OBTANIX_PROCESSO p\n"
                + "inner join OBTANIX_MODALIDADE m on m.ID_MODALIDADE = p.ID_MODALIDADE\n"
                + "where p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and p.DT_ABERTURA between " + Util.parseSqlDate(txtData1.getText()) + " and " + Util.parseSqlDate(txtData2.getText()) + "\n"
                + "order by p.ID_EXERCICIO desc";

        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlProcesso.addRow();
                r.setCellData(0, rs.getString("PROCESSO"));
                r.setCellData(1, rs.getString("ID_PROCESSO"));
                // The modality is stored as id, " - ", name. For example, id 3 with name Pregão
                // becomes "3 - Pregão", and preencherGridItens recovers "3" by splitting on " - ".
                r.setCellData(2, rs.getString("ID_MODALIDADE") + " - " + rs.getString("MODALIDADE"));
                r.setCellData(3, rs.getString("ID_EXERCICIO"));
                r.setCellData(4, rs.getString("OBJETO"));
            }
            // Closing the statement also closes its result set under JDBC. The explicit rs.close()
            // that follows is therefore a second close on the same object.
            rs.getStatement().close();
            rs.close();
            mdlProcesso.fireTableDataChanged();
        } catch (SQLException ex) {
            // A query failure is rethrown unchecked, so it reaches the Swing listener that
            // triggered the reload instead of being reported to the user here.
            throw new RuntimeException(ex);
        }
        
    }

    /**
     * Builds the items table with two columns, Descrição and Fornecedor Vencedor, filled by
     * preencherGridItens in that order.
     */
    private void iniciarTabelaItens() {
        tblSubEmpenho = new JTable();
        tblSubEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlSubEmpenho.setViewportView(tblSubEmpenho);

        mdlItens = new EddyTableModel();
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor Vencedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);
        

        tblSubEmpenho.setModel(mdlItens);

        // The loop runs to the column count, so only the first two widths, 65 and 80, are applied
        // to this two-column table.
        int[] tamanhoColunas = {65, 80, 400, 120, 120, 120};
        for (int i = 0; i < tblSubEmpenho.getColumnModel().getColumnCount(); i++) {
            tblSubEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblSubEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Lists the items of the process selected in tblEmpenho, each joined to the supplier of its
     * quotation whose VENCEDOR equals 2. With no selection, the grid is simply left empty.
     */
    private void preencherGridItens() {
        mdlItens.clearRows();
        if (tblEmpenho.getSelectedRow() == -1) {
            return;
        }

        // getSelectedRow is a view index and is used here directly as a model index. That holds
        // only while the process table is neither sorted nor filtered.
        EddyTableModel.Row linha = mdlProcesso.getRow(tblEmpenho.getSelectedRow());
        // Cell 1 holds ID_PROCESSO, written by preencherGridProcesso under the "Licitação" header.
        String id_processo = Util.extrairStr(linha.getCell(1).getData());
        // Takes the part before the first " - ", so a modality name that itself contains " - "
        // still yields the right id. For example, "12 - Tomada - Preço" gives "12".
        String id_modalidade = Util.extrairStr(linha.getCell(2).getData()).split(" - ")[0];
        String id_exercicio = Util.extrairStr(linha.getCell(3).getData());
        
       // The exercise and modality ids are concatenated without quotes, so they are compared as
       // numbers. The supplier join matches both ID_FORNECEDOR and ID_ORGAO of the quotation.
       String sql = "select lpi.DESCRICAO, f.NOME\n" +
"from OBTANIX_PROCESSO_ITEM lpi\n"+
"inner join OBTANIX_COTACAO lc on lc.ID_PROCESSO_ITEM = lpi.ID_PROCESSO_ITEM\n" +
"inner join FORNECEDOR f on f.ID_FORNECEDOR = LC.ID_FORNECEDOR and f.ID_ORGAO = LC.ID_ORGAO\n" +
"where lpi.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
"\nand lpi.ID_PROCESSO = "+Util.quotarStr(id_processo)+
"\nand lpi.ID_EXERCICIO = "+id_exercicio +
"\nand lpi.ID_MODALIDADE = "+id_modalidade+
"\nand lc.VENCEDOR = 2";


        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlItens.addRow();
                 r.setCellData(0, rs.getString("DESCRICAO"));
                 r.setCellData(1, rs.getString("NOME"));
            }
            rs.getStatement().close();
            rs.close();
            mdlItens.fireTableDataChanged();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Removes this panel from its container before running the callback, so the callback sees the
     * panel already detached. getParent must not be null at this point.
     */
    private void fechar() {
        this.getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        btnFiltrar = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        scrlEmpenho = new javax.swing.JScrollPane();
        jPanel2 = new javax.swing.JPanel();
        scrlSubEmpenho = new javax.swing.JScrollPane();
        btnFechar = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(new java.awt.BorderLayout());

        // Blue title bar holding the heading label and a separator.
        pnlTopo1.setBackground(new java.awt.Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("SansSerif", 1, 12));
        jLabel9.setForeground(new java.awt.Color(255, 255, 255));
        jLabel9.setText("CONSULTA DE FORNECEDORES VENCEDORES");

        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 153, 204));

        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel9))
            .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 935, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        // Filtrar is the only trigger for reloading the process list. Editing the dates alone does
        // not refresh it.
        btnFiltrar.setBackground(new java.awt.Color(218, 74, 56));
        btnFiltrar.setFont(new java.awt.Font("Dialog", 1, 11));
        btnFiltrar.setForeground(new java.awt.Color(255, 255, 255));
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

        jTabbedPane1.setBackground(new java.awt.Color(255, 255, 255));

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));

        scrlEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        scrlEmpenho.setBorder(null);

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, scrlEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 910, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrlEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
        );

        // The first tab hosts scrlEmpenho, which iniciarTabelaProcesso fills with tblEmpenho after
        // this method returns.
        jTabbedPane1.addTab("Listagem de Processos", jPanel1);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        // The items are reloaded every time this tab becomes visible. Switching back to it after
        // picking another process therefore shows that process's items.
        jPanel2.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jPanel2ComponentShown(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, scrlSubEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 910, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrlSubEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
        );

        // The second tab hosts scrlSubEmpenho, which holds tblSubEmpenho.
        jTabbedPane1.addTab("Itens do Processo", jPanel2);

        btnFechar.setBackground(new java.awt.Color(255, 255, 255));
        btnFechar.setFont(new java.awt.Font("Dialog", 1, 11));
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        // Fechar runs the same fechar path as the F12 hotkey.
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel1.setText("Período:");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        // The mask fixes input to day/month/year digits. Util.isDate still decides whether the
        // typed value is accepted.
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.setPreferredSize(new java.awt.Dimension(55, 40));

        jLabel7.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel7.setText("à");

        // Start of the period. Its width is set only through the group layout below, unlike
        // txtData2, which also has a preferred size.
        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Horizontal layout: the tabbed pane spans the width with 10-pixel margins, and under it a
        // single row holds the period label, both dates, "à", Filtrar and Fechar.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jTabbedPane1)
                .add(10, 10, 10))
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 83, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 79, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(btnFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertical layout: the filter row is baseline-aligned on top, and the tabbed pane below
        // takes the remaining height.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(btnFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(13, 13, 13)
                .add(jTabbedPane1)
                .add(17, 17, 17))
        );

        // The accessible name matches the first tab's title, so the whole tabbed pane is announced
        // by that name.
        jTabbedPane1.getAccessibleContext().setAccessibleName("Listagem de Processos");

        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Fires from the componentShown listener registered on jPanel2.
     */
    private void jPanel2ComponentShown(java.awt.event.ComponentEvent evt) {// GEN-FIRST:event_jPanel2ComponentShown

        preencherGridItens();

    }// GEN-LAST:event_jPanel2ComponentShown

    /**
     * Only the process list is reloaded here. The items grid keeps its rows until its tab is shown
     * again.
     */
    private void btnFiltrarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnFiltrarActionPerformed
        preencherGridProcesso();
    }// GEN-LAST:event_btnFiltrarActionPerformed

    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }// GEN-LAST:event_btnFecharActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnFechar;
    /**
     * Button whose listener calls preencherGridProcesso.
     */
    private javax.swing.JButton btnFiltrar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel9;
    /**
     * Content of the first tab, wrapping scrlEmpenho.
     */
    private javax.swing.JPanel jPanel1;
    /**
     * Content of the second tab. Its visibility events drive the items reload.
     */
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    /**
     * Scroll pane whose viewport holds tblEmpenho.
     */
    private javax.swing.JScrollPane scrlEmpenho;
    /**
     * Scroll pane whose viewport holds tblSubEmpenho.
     */
    private javax.swing.JScrollPane scrlSubEmpenho;
    /**
     * Start date of the filter, used as the lower bound of the DT_ABERTURA range.
     */
    private componente.EddyFormattedTextField txtData1;
    /**
     * End date of the filter, used as the upper bound of the DT_ABERTURA range.
     */
    private componente.EddyFormattedTextField txtData2;
    // End of variables declaration//GEN-END:variables
}
