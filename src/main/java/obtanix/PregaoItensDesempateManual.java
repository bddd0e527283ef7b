/*
 * Shows a dialog that lets the user split a list of items between two tables, one for automatic
 * tie-breaking and one for manual tie-breaking. The constructor builds the Swing layout, centres
 * the window, then fills the automatic table from the two parallel lists it receives. The arrow
 * labels move the selected row from one table to the other through adicionarItem, which also keeps
 * ids_automaticos in step with the automatic table's rows. Both models get the same three columns,
 * and the first one, the item id, stays in each model but is removed from view.
 */
package obtanix;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Dimension;
import java.awt.Font;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PregaoItensDesempateManual extends HotkeyDialog {

    private JTable tblAutomaticos;
    private JTable tblManuais;
    /**
     * Row models behind the two tables; each row holds id, order and description at cell indexes
     * 0, 1 and 2, the indexes adicionarItem reads back.
     */
    private EddyTableModel mdlAutomaticos;
    private EddyTableModel mdlManuais;
    /**
     * Parallel input lists: entry i of ids_itens is the id for description i, so ids_itens must
     * have at least as many entries as descricao_itens.
     */
    private final List<String> descricao_itens;
    private final List<Integer> ids_itens;
    /**
     * Ids of the items currently in the automatic table, kept in the same order as its model rows,
     * because moving a row to the manual table removes the entry by that row's position, not by
     * its value.
     */
    public List<Integer> ids_automaticos = new ArrayList<Integer>();

    /**
     * F5 closes the dialog the same way as the Prosseguir button; F6 and F7 do nothing here.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        
    }

    @Override
    protected void eventoF7() {
      
    }
    
    /**
     * The order of steps matters: initComponents creates the scroll panes that iniciarTabelas
     * fills and calls pack, which gives centralizar_form a real size to centre, and the two lists
     * must be stored before iniciarTabelas reads them.
     */
    public PregaoItensDesempateManual(List<String> descricao_itens, List<Integer> ids_itens) {
        super(null, true);
        initComponents();
        centralizar_form();
        this.descricao_itens = descricao_itens;
        this.ids_itens = ids_itens;
        iniciarTabelas();
    }
    
    /**
     * Creates both tables, gives them identical columns, renderers and widths, hides the id column
     * from view, then loads the automatic table.
     */
    private void iniciarTabelas() {
        tblManuais = new JTable();
        tblAutomaticos = new JTable();
        
        tblManuais.setFont(new Font("Dialog", 0, 11));
        tblAutomaticos.setFont(new Font("Dialog", 0, 11));
       
        scrollManuais.setViewportView(tblManuais);
        scrollAutomaticos.setViewportView(tblAutomaticos);
        
        mdlManuais = new EddyTableModel();
        mdlAutomaticos = new EddyTableModel();
        
        // The same Column object is added to both models for each of the three columns, so both
        // models describe id, order and description in that order.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID_PROCESSO_ITEM");
        c.setAlign(0);
        c.setDataType(Types.VARCHAR);
        mdlManuais.addColumn(c);
        mdlAutomaticos.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Ordem");
        c.setAlign(0);
        c.setDataType(Types.VARCHAR);
        mdlManuais.addColumn(c);
        mdlAutomaticos.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Descrição Item");
        c.setAlign(0);
        c.setDataType(Types.VARCHAR);
        mdlManuais.addColumn(c);
        mdlAutomaticos.addColumn(c);
        
        tblManuais.setModel(mdlManuais);
        tblAutomaticos.setModel(mdlAutomaticos);
        
        // Widths are set by model column index before the id column is hidden, so 60 goes to the
        // id and 200 each to order and description; the loop bound is read while all three columns
        // are still in the column model.
        int[] tamanhoColunas = {60, 200, 200};
        for (int i = 0; i < tblAutomaticos.getColumnModel().getColumnCount(); i++) {
            tblManuais.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblManuais.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            
            tblAutomaticos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblAutomaticos.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Removing the column from the table's column model only hides it; the id stays in the
        // model at cell 0 for adicionarItem to read.
        tblManuais.removeColumn(tblManuais.getColumnModel().getColumn(0));
        tblAutomaticos.removeColumn(tblAutomaticos.getColumnModel().getColumn(0));
        preencherTabelaItens();
    }
    
    /**
     * Each description is expected in the form "order - text": for "3 - Caneta azul" the order
     * cell gets "3" and the description cell "Caneta azul".
     */
    private void preencherTabelaItens() {
        for(int i = 0; i < descricao_itens.size(); i++) {
            
            // Every loaded item starts as automatic, so its id goes into ids_automaticos at the
            // same position as the row added below.
            ids_automaticos.add(ids_itens.get(i));
            
            EddyTableModel.Row r = mdlAutomaticos.addRow();
            r.setCellData(0, ids_itens.get(i));
            // split("-") cuts at every hyphen, so "3 - Caneta - azul" yields "Caneta" for the
            // description, and a text with no hyphen makes index 1 out of range and throws.
            r.setCellData(1, descricao_itens.get(i).split("-")[0].trim());
            r.setCellData(2, descricao_itens.get(i).split("-")[1].trim());
        }
        // One notification after all rows are added refreshes the automatic table once.
        mdlAutomaticos.fireTableDataChanged();
    }
    
    /**
     * Moves the selected row of tbl_remover from mdl_remover to the end of mdl_adicionar;
     * adicionarItem is true for a move from automatic to manual and false for the reverse. The
     * selected view index is used directly as the model row index, so view rows and model rows
     * must stay in the same order.
     */
    private void adicionarItem(EddyTableModel mdl_remover, EddyTableModel mdl_adicionar, JTable tbl_remover, boolean adicionarItem) {
        // All three cells are read before anything is removed, while the selection still points at
        // the row being moved; the id and order come back as integers through Util.extrairInteiro.
        int id_processo_item = Util.extrairInteiro(mdl_remover.getRow(tbl_remover.getSelectedRow()).getCell(0).getData());
        int ordem = Util.extrairInteiro(mdl_remover.getRow(tbl_remover.getSelectedRow()).getCell(1).getData());
        String descricao = mdl_remover.getRow(tbl_remover.getSelectedRow()).getCell(2).getData().toString();
                
        EddyTableModel.Row r = mdl_adicionar.addRow();
        r.setCellData(0, id_processo_item);
        r.setCellData(1, ordem);
        r.setCellData(2, descricao);
        mdl_adicionar.fireTableDataChanged();
        
        // remove receives an int, so the List.remove(int index) overload runs and drops the entry
        // at the selected row's position: with ids_automaticos [10, 20, 30] and row 1 selected, 20
        // is removed. That position only matches because ids_automaticos mirrors the automatic
        // rows.
        if(adicionarItem) {
            ids_automaticos.remove(tbl_remover.getSelectedRow());
        } else {
            // A row moved back is appended to the end of the automatic model, so appending its id
            // keeps both in the same order.
            ids_automaticos.add(id_processo_item);
        }
       
        // The source row is removed last, since the ids_automaticos step above still needs the
        // selection to point at the moved row.
        mdl_remover.removeRow(tbl_remover.getSelectedRow());
        mdl_remover.fireTableDataChanged();
    }
    
    /**
     * F5 and Prosseguir both end here; dispose only closes the window and leaves ids_automaticos
     * with its final contents.
     */
    private void fechar() {
        dispose();
    }

    //Método para centralizar o formulário em qualquer resolução
    public void centralizar_form() {
        // Placement is half the leftover screen space on each axis: a 1366x768 screen and a
        // 700x400 dialog give x = 333 and y = 184. The dialog's size must already be set, which
        // pack() in initComponents does.
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Builds the header, the button bar and the body with the two scroll panes and the two arrow
     * labels; the scroll panes are left empty here and receive their tables in iniciarTabelas.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnProsseguir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        lblAdicionar = new componente.EddyLinkLabel();
        lblVoltar = new componente.EddyLinkLabel();
        scrollManuais = new JScrollPane();
        scrollAutomaticos = new JScrollPane();

        Group.add(rdMotorista4);

        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Closing from the window frame disposes the dialog, like F5 and Prosseguir.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(250, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Desempate automático/manual");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione os itens que terão o desempate julgado manualmente");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, labTitulo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 655, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnProsseguir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnProsseguir.setMnemonic('O');
        btnProsseguir.setText("Prosseguir");
        // Prosseguir only closes the dialog; it does not change either table.
        btnProsseguir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProsseguirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 667, Short.MAX_VALUE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(btnProsseguir)
                        .add(0, 0, Short.MAX_VALUE)))
                )
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnProsseguir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(10, 10, 10))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Desempate automático:");

        jLabel9.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel9.setText("Desempate manual:");

        lblAdicionar.setBackground(new java.awt.Color(250, 250, 255));
        lblAdicionar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtanix/seta_direita.png")));
        lblAdicionar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblAdicionar.setName("FORNECEDOR");
        lblAdicionar.setOpaque(false);
        // Right arrow: moves the selected automatic row to the manual table.
        lblAdicionar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAdicionarMouseClicked(evt);
            }
        });

        lblVoltar.setBackground(new java.awt.Color(250, 250, 255));
        lblVoltar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtanix/seta_esquerda.png")));
        lblVoltar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblVoltar.setName("FORNECEDOR");
        lblVoltar.setOpaque(false);
        // Left arrow: moves the selected manual row back to the automatic table.
        lblVoltar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblVoltarMouseClicked(evt);
            }
        });

        scrollManuais.setBackground(new java.awt.Color(255, 255, 255));

        scrollAutomaticos.setBackground(new java.awt.Color(255, 255, 255));

        // Body layout puts the automatic pane on the left, the two arrow labels between the panes
        // and the manual pane on the right, each pane at a fixed width of 300.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel8)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(scrollAutomaticos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 300, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lblAdicionar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lblVoltar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    )
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel9)
                    .add(scrollManuais, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 300, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    )
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 679, Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(jLabel9))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                            .add(lblAdicionar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                                            .add(26, 26, 26)
                                            .add(lblVoltar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE))
                                        .add(scrollManuais))
                                .add(20, 20, 20))
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(scrollAutomaticos)
                                .addContainerGap())
                    ))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to its preferred layout, which centralizar_form relies on after
        // this method returns.
        pack();
    }

    /**
     * Passing true marks the automatic-to-manual direction, so the moved id is taken out of
     * ids_automaticos.
     */
    private void lblAdicionarMouseClicked(java.awt.event.MouseEvent evt) {
        adicionarItem(mdlAutomaticos, mdlManuais, tblAutomaticos, true);
    }

    private void btnProsseguirActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Passing false marks the manual-to-automatic direction, so the moved id is appended to
     * ids_automaticos.
     */
    private void lblVoltarMouseClicked(java.awt.event.MouseEvent evt) {
        adicionarItem(mdlManuais, mdlAutomaticos, tblManuais, false);
    }


    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnProsseguir;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    public componente.EddyLinkLabel lblAdicionar;
    public componente.EddyLinkLabel lblVoltar;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdMotorista4;
    private JScrollPane scrollAutomaticos;
    private JScrollPane scrollManuais;
}
