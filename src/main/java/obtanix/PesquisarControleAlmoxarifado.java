/*
 * A query panel that lists, for one contract code, the items of the current organ's process that
 * are linked to that contract. Each item shows its initial quantity, the quantity delivered so
 * far, the remaining balance and its unit price. The code is typed into txtCodContrato or filled
 * in by DlgBuscaContrato through the search button. Filtrar runs preencherGridProcesso, which
 * clears mdlProcesso and refills it from a single SQL query. The constructor must run
 * initComponents before iniciarTabelaProcesso, because the table is placed into scrlEmpenho, which
 * the generated code creates. Fechar, or F12 while Fechar is enabled, removes the panel from its
 * parent and runs the optional callback.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.TextAreaRenderer;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PesquisarControleAlmoxarifado extends HotkeyPanel {
    
    /**
     * This model backs the only table shown; iniciarTabelaProcesso defines its six columns, and
     * preencherGridProcesso writes rows by those indices.
     */
    private EddyTableModel mdlProcesso;
    
    private Acesso acesso;
    private Callback callback;
    /**
     * Creates new form PesquisarControleAlmoxarifado
     */
    public PesquisarControleAlmoxarifado(Callback c, Acesso a) {
        acesso = a;
        callback = c;
        initComponents();
        // The order matters: scrlEmpenho is still null until initComponents has run, and this call
        // uses it.
        iniciarTabelaProcesso();
        txtCodContrato.requestFocus();
    }
    
    private void iniciarTabelaProcesso(){
        // The table is created here, outside the generated code, and then put into the scroll pane
        // built by initComponents.
        tblEmpenho = new JTable(); 
        tblEmpenho.setFont(new Font("Dialog", 0, 11));
        int[] tamanhoColunas;
        scrlEmpenho.setViewportView(tblEmpenho);
        
        mdlProcesso = new EddyTableModel();

        // The order of the columns added below fixes the indices 0 to 5: Código, Material,
        // Quantidade Inicial, Entregues, Saldo Atual and Valor Unitário. The setCellData calls in
        // preencherGridProcesso depend on this order.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(2);
        c.setDataType(Types.VARCHAR);
        mdlProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Material");
        c.setAlign(2);
        c.setDataType(Types.VARCHAR);
        mdlProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Quantidade Inicial");
        c.setAlign(2);
        c.setDataType(Types.DOUBLE);
        mdlProcesso.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Entregues");
        c.setAlign(2);
        c.setDataType(Types.DOUBLE);
        mdlProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo Atual");
        c.setAlign(2);
        c.setDataType(Types.DOUBLE);
        mdlProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Unitário");
        c.setAlign(2);
        c.setDataType(Types.DOUBLE);
        mdlProcesso.addColumn(c);

        tblEmpenho.setModel(mdlProcesso);
        
        // There is one width for each of the six columns, and the loop reads this array for each
        // column in the model, so a new column needs a new entry here. Material takes most of the
        // width.
        tamanhoColunas = new int[]{5, 500, 5, 5, 5, 5};
        for (int i = 0; i < tblEmpenho.getColumnModel().getColumnCount(); i++) {
            tblEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Column 4, Saldo Atual, swaps the EddyTableCellRenderer set in the loop for a
        // TextAreaRenderer.
        tblEmpenho.getColumnModel().getColumn(4).setCellRenderer(new TextAreaRenderer());
    }
    
    private EddyTableModel mdlItens;
    private JTable tblEmpenho;
    private JTable tblSubEmpenho;

    private void preencherGridProcesso() {
        // The rows are cleared before the check, so an empty contract field leaves the grid empty
        // after the alert.
        mdlProcesso.clearRows();
        if (txtCodContrato.getText().trim().equals("")) {
            Util.mensagemAlerta("Informe o contrato");
            return;
        }
       String  id_contrato = txtCodContrato.getText();
       // The query joins the process to its items and materials, and to the contract on process,
       // modality and organ. It left-joins the contract's purchases, and their items for the same
       // material, and sums their quantities as ENTREGUES. The price comes from the negotiation
       // with STATUS 3 when ID_MODALIDADE is 7, and otherwise from the quote with VENCEDOR 2. The
       // query groups by the first six columns, and HAVING keeps only items with some delivery.
       // For example, purchase items of 30 and 20 give ENTREGUES 50, while an item with no
       // purchases is dropped.
       String sql  = "SELECT DISTINCT M.ID_MATERIAL, M.NOME, PI.DESCRICAO, PI.QUANTIDADE, P.ID_PROCESSO, CASE P.ID_MODALIDADE WHEN 7 THEN PN.valor_unitario ELSE LC.vl_unitario END AS VALOR, COALESCE(SUM(CI.QUANTIDADE), 0) AS ENTREGUES \n"
               + " FROM OBTANIX_PROCESSO P \n"
               + "inner join obtanix_processo_item pi on p.ID_PROCESSO = pi.id_processo and p.ID_MODALIDADE = pi.id_modalidade\n"
               + "and p.id_orgao = pi.id_orgao and p.id_exercicio = pi.id_exercicio\n"
               + "left join estoque_material m on m.id_material = pi.id_material\n"
               + " INNER JOIN CONTABIL_CONTRATO CC ON CC.ID_OBTANIX=P.ID_PROCESSO AND CC.ID_MODALIDADE = P.ID_MODALIDADE AND CC.ID_ORGAO = P.ID_ORGAO\n"
               + "LEFT JOIN compra c ON c.id_orgao = p.id_orgao and c.id_exercicio = p.id_exercicio and c.id_contrato = cc.id_contrato \n"
               + "LEFT join compra_item ci on ci.id_compra = c.id_compra and ci.id_exercicio = c.id_exercicio and ci.ID_ORGAO = c.id_orgao and m.id_material = ci.id_material\n"
               + "LEFT JOIN OBTANIX_PREGAO_NEGOCIACAO PN ON PN.id_processo_item = PI.id_processo_item AND PN.STATUS = 3\n"
               + "\n"
               + "LEFT JOIN obtanix_cotacao LC ON LC.id_processo_item = PI.id_processo_item AND LC.VENCEDOR = 2\n"
               + "WHERE P.id_orgao=" + Util.quotarStr(Global.Orgao.id)+ " and cc.id_contrato = " + Util.quotarStr(id_contrato)
               + "group by 1,2,3,4,5,6 having COALESCE(SUM(CI.QUANTIDADE), 0) > 0 ";
       

       try {
           // The statement comes from acesso and is closed through the result set once the loop
           // ends.
           ResultSet rs = acesso.createStatement().executeQuery(sql);
           while(rs.next()){
               
               EddyTableModel.Row r = mdlProcesso.addRow();
               r.setCellData(0, rs.getString("ID_MATERIAL"));
               // Material is left-joined, so NOME can be null; when it is null or empty the item's
               // DESCRICAO is shown instead.
               r.setCellData(1, rs.getString("NOME") != null && !rs.getString("NOME").equals("") ? rs.getString("NOME"): rs.getString("DESCRICAO"));
               r.setCellData(2, rs.getDouble("QUANTIDADE"));
               r.setCellData(3, rs.getDouble("ENTREGUES"));
               // The balance is QUANTIDADE minus ENTREGUES, for example 100 − 50 = 50. It goes
               // negative when more was delivered than planned: 100 − 120 = −20. When both values
               // are 0 the balance is 0.
               r.setCellData(4, (rs.getDouble("ENTREGUES") == 0 && rs.getDouble("QUANTIDADE") == 0 ? 0 : rs.getDouble("QUANTIDADE") - rs.getDouble("ENTREGUES")));
               r.setCellData(5, rs.getDouble("VALOR"));
           }
           rs.getStatement().close();
           rs.close();
       
       } catch (SQLException ex) {
           // A database error escapes unchecked, so fireTableDataChanged below does not run and
           // the grid keeps whatever rows were added before the failure.
           throw new RuntimeException(ex);
       }
       // The table is notified only once, after all rows have been added.
       mdlProcesso.fireTableDataChanged();
    }
    
    private int ultCodigo = -1;
    
    private void fechar(){
        // The panel must be inside a container, or getParent returns null and this line throws.
        // The panel is removed first, and then the callback runs.
        getParent().remove(this);
        if (callback != null){
            callback.acao();
        }
    }
    
    @Override
    protected void eventoF12() {
        // F12 closes the panel only while the Fechar button is enabled, so disabling the button
        // also blocks the hotkey.
        if (btnFechar.isEnabled()){
            fechar();
        }
    }
           
    private void buscarContrato(){
        // The dialog works on a new transaction from acesso. Choosing a contract only fills the
        // code field and does not run the query; a null contract leaves the field as it was.
        DlgBuscaContrato dlg = new DlgBuscaContrato(acesso.novaTransacao(), new DlgBuscaContrato.Callback() {
            @Override
            public void acao(DlgBuscaContrato.Contrato contrato) {
                if (contrato != null){
                    txtCodContrato.setText(contrato.getId_contrato());
                }
            }
        });
        dlg.setVisible(true);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        btnFiltrar = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        scrlEmpenho = new JScrollPane();
        btnFechar = new JButton();
        jButton1 = new JButton();
        txtCodContrato = new EddyNumericField();
        jLabel1 = new JLabel();

        setBackground(new Color(255, 255, 255));
        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA DO CRONOGRAMA DE ENTREGA");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 153, 204));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel9))
            .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 935, GroupLayout.PREFERRED_SIZE)
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jLabel9.getAccessibleContext().setAccessibleName("CONSULTA DO CRONOGRAMA DE ENTREGA");

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        btnFiltrar.setBackground(new Color(218, 74, 56));
        btnFiltrar.setFont(new Font("Dialog", 1, 11));
        btnFiltrar.setForeground(new Color(255, 255, 255));
        btnFiltrar.setMnemonic('F');
        btnFiltrar.setText("Filtrar");
        btnFiltrar.setMaximumSize(new Dimension(90, 25));
        btnFiltrar.setMinimumSize(new Dimension(90, 25));
        btnFiltrar.setPreferredSize(new Dimension(110, 25));
        // The Filtrar button runs the query through btnFiltrarActionPerformed.
        btnFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFiltrarActionPerformed(evt);
            }
        });

        jTabbedPane1.setBackground(new Color(255, 255, 255));

        jPanel1.setBackground(new Color(255, 255, 255));

        scrlEmpenho.setBackground(new Color(255, 255, 255));
        scrlEmpenho.setBorder(null);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 910, Short.MAX_VALUE)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(scrlEmpenho, GroupLayout.DEFAULT_SIZE, 890, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 336, Short.MAX_VALUE)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(scrlEmpenho, GroupLayout.DEFAULT_SIZE, 314, Short.MAX_VALUE)
                    .addContainerGap()))
        );

        // The table's scroll pane is the only tab.
        jTabbedPane1.addTab("Controle das quantidades entregues", jPanel1);

        btnFechar.setBackground(new Color(255, 255, 255));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        jButton1.setBackground(new Color(255, 255, 255));
        jButton1.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        // The magnifier-icon button opens the contract search dialog.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        txtCodContrato.setDecimalFormat("");
        txtCodContrato.setFont(new Font("Dialog", 1, 11));
        // The contract field accepts whole numbers only, and its text goes into the query as the
        // contract id.
        txtCodContrato.setIntegerOnly(true);
        txtCodContrato.setName("ID_FORNECEDOR");
        txtCodContrato.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodContratoFocusLost(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setText("Contrato:");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jTabbedPane1)
                .add(10, 10, 10))
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCodContrato, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jButton1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jButton1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtCodContrato, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1)))
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jTabbedPane1)
                .add(17, 17, 17))
        );

        jTabbedPane1.getAccessibleContext().setAccessibleName("Listagem de Processos");

        add(pnlCentro, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void txtCodContratoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodContratoFocusLost
    
    }//GEN-LAST:event_txtCodContratoFocusLost

    /**
     * This is the search-button handler.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        buscarContrato();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * The Fechar button closes the panel in the same way as F12.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    /**
     * Each press clears the table and runs the query again.
     */
    private void btnFiltrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFiltrarActionPerformed
        preencherGridProcesso();
    }//GEN-LAST:event_btnFiltrarActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnFechar;
    private JButton btnFiltrar;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JSeparator jSeparator7;
    private JTabbedPane jTabbedPane1;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrlEmpenho;
    /**
     * Its text is read directly by preencherGridProcesso and written by the search dialog's
     * callback.
     */
    private EddyNumericField txtCodContrato;
    // End of variables declaration//GEN-END:variables
}
