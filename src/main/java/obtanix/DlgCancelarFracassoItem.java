/*
 * Modal dialog that lists failed items, one row per list element in list order, and records which
 * one the user picks. Confirming sets reverter and item_selecionado and then closes. Cancelling or
 * closing the window leaves reverter false and nothing selected. Nothing is written to the
 * database here, so the caller shows the dialog, waits for it to close, and then reads reverter
 * and the two getters to act on the choice.
 */
package obtanix;

import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;
import java.util.List;

/**
 * Lista os itens fracassados da sessão para que um deles seja revertido ao
 * pregão. Quem chama lê {@link #reverter} e o item escolhido e faz o estorno.
 */
public class DlgCancelarFracassoItem extends HotkeyDialog {

    /**
     * False by default and set to true only after confirmar finds a selected row, so any other way
     * of closing leaves it false.
     */
    public boolean reverter = false;
    /**
     * Kept by reference; confirmar indexes into it by table row, so its order must not change
     * while the dialog is open.
     */
    private final List<ItemFracassado> lista_itens_fracassados;
    private final EddyTableModel eddyModel = new EddyTableModel();
    /**
     * Null until confirmar runs; both getters below fall back to a fixed value while it is null.
     */
    private ItemFracassado item_selecionado;

    /**
     * @param callback callback do formulário da sessão (o estorno é feito por
     * quem chama, depois que esta janela fecha)
     * @param lista_itens_fracassados itens fracassados na sessão
     */
    public DlgCancelarFracassoItem(Callback callback, List<ItemFracassado> lista_itens_fracassados) {
        super((java.awt.Frame) null, true);
        this.lista_itens_fracassados = lista_itens_fracassados;
        // initComponents must run first so that tblItens exists before iniciarTabela sets its
        // model, and the columns must exist before preencherTabela adds rows.
        initComponents();
        iniciarTabela();
        preencherTabela();
    }

    public String getId_processo_selecionado() {
        // Returns null when no item was chosen.
        return item_selecionado == null ? null : item_selecionado.id_processo;
    }

    public int getId_item_selecionado() {
        // Returns -1 when no item was chosen. Otherwise it returns the id_item of the chosen
        // entry's item_atual, not the ordem shown in the table.
        return item_selecionado == null ? -1 : item_selecionado.item_atual.id_item;
    }

    private void iniciarTabela() {
        // Three columns in the order Processo, Item, Descrição; preencherTabela fills cells 0 to 2
        // in that same order.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Processo");
        c.setAlign(0x0002);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(0x0004);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(0x0002);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItens.setModel(eddyModel);
        // Widths by column index for the process, order and description columns; the array must
        // cover all three.
        int[] tamanhoColunas = {80, 50, 400};
        for (int i = 0; i < tblItens.getColumnModel().getColumnCount(); i++) {
            tblItens.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItens.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    private void preencherTabela() {
        // Clears any existing rows first, so calling it again rebuilds the table instead of
        // appending.
        eddyModel.clearRows();
        // Rows follow the list order, and confirmar relies on this when it maps the selected row
        // back to the list.
        for (ItemFracassado item : lista_itens_fracassados) {
            EddyTableModel.Row r = eddyModel.addRow();
            // Single quotes are removed from id_processo before it goes to Util.mascarar with the
            // ####/#### pattern. The id_processo kept in the item is unchanged, and
            // getId_processo_selecionado returns it.
            r.setCellData(0, Util.mascarar("####/####", item.id_processo.replace("'", "")));
            // The Item column shows ordem, while getId_item_selecionado returns id_item.
            r.setCellData(1, item.item_atual.ordem);
            r.setCellData(2, item.item_atual.nome);
        }
        eddyModel.fireTableDataChanged();
    }

    private void fechar() {
        dispose();
    }

    private void confirmar() {
        int linha = tblItens.getSelectedRow();
        // With no row selected the user gets an alert and the dialog stays open, so reverter stays
        // false.
        if (linha == -1) {
            Util.mensagemAlerta("Selecione o item a ser revertido!");
            return;
        }
        // Valid because rows were added in list order and no sorter is set on the table.
        item_selecionado = lista_itens_fracassados.get(linha);
        // Set before fechar so that it already holds when control returns to the caller.
        reverter = true;
        fechar();
    }

    /**
     * In this dialog F5 cancels, matching the F5 - Cancelar button text.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 runs the same selection check as the Reverter button.
     */
    @Override
    protected void eventoF6() {
        confirmar();
    }

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblItens = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        jSeparator3 = new javax.swing.JSeparator();
        btnCancelar = new javax.swing.JButton();
        btnReverter = new javax.swing.JButton();

        // The close button ends the dialog without calling confirmar, which has the same effect as
        // cancelling.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Reverter Item Fracassado");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("REVERTER ITEM FRACASSADO");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione o item que voltará à sessão do pregão");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        tblItens.setFont(new java.awt.Font("Dialog", 0, 11));
        jScrollPane1.setViewportView(tblItens);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel2.setBackground(new java.awt.Color(237, 237, 237));

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnReverter.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnReverter.setMnemonic('R');
        btnReverter.setText("F6 - Reverter");
        btnReverter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnReverterActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnReverter)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnReverter)
                    .add(btnCancelar))
                .addContainerGap())
        );

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        // Cancel only closes; reverter and item_selecionado keep their initial values.
        fechar();
    }

    private void btnReverterActionPerformed(java.awt.event.ActionEvent evt) {
        confirmar();
    }

    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnReverter;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblItens;
}
