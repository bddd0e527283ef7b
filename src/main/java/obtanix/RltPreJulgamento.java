/*
 * A modal dialog that collects a licitation process and a print date, then emits the
 * "pre_julgamento" Jasper report for that process. The process comes either from Global.processo
 * at construction or from a DlgBuscaProcesso search, and preencherLabels loads its name, object
 * and modality name into labels. preencherLabels also records id_processo and id_modalidade, which
 * ok() later reads. centralizar_form sizes and centres the window from the length of the object
 * text, so it must run after the labels are filled. ok() builds two SQL queries and a parameter
 * array, hands them to RptPreJulgamento, and then closes the dialog.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog driven by both buttons and the function-key hooks inherited from HotkeyDialog; F5, F6 and
 * F7 mirror the three buttons.
 */
public class RltPreJulgamento extends HotkeyDialog {
    
    /**
     * Kept so ok() can ask it for a fresh connection when building the report.
     */
    private Acesso acesso;
    /**
     * Connection taken once in the constructor and shared by the search dialog and both lookups in
     * preencherLabels.
     */
    private Connection transacao;
    
    /**
     * F7 hook, the same action as the Visualizar button.
     */
    protected void eventoF7() {
        ok( true );
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds three regions: a header panel (NORTH), the process detail panel (CENTER) and the
        // button bar (SOUTH), and then packs them.
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtNProcesso = new JLabel();
        jLabel3 = new JLabel();
        txtProcesso = new JLabel();
        jLabel4 = new JLabel();
        txtModalidade = new JLabel();
        txtIdModalidade = new JLabel();
        jLabel5 = new JLabel();
        lblBuscarProcesso = new EddyLinkLabel();
        txtObjeto = new EddydataLabel();
        jLabel7 = new JLabel();
        txtData = new EddyFormattedTextField();

        // The radio button gets a group and a caption but is never added to a panel layout below.
        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);
        // DISPOSE_ON_CLOSE makes the window-close button release the dialog the same way fechar()
        // does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(250, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Listagem dos Proponentes Vencedores");
        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");
        // The resource is loaded from the classpath root, so the image must ship under /img in the
        // jar or classes directory.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel2).add(labTitulo, GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel2).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        // The header goes to NORTH of the content pane's BorderLayout, and the other two panels
        // take SOUTH and CENTER below.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        // The fixed preferred height of 50 is one of the three panel heights that centralizar_form
        // adds together.
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button only forwards to its handler, and those handlers reach the same methods as
        // the F5, F6 and F7 hooks.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // The buttons sit in a row 22 px from the left, with the separator spanning the width
        // above them.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(22, 22, 22).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(jSeparator3, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(14, 14, 14).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(13, 13, 13)));
        // The button bar is nested in jPanel2's BorderLayout CENTER so that it fills the 50 px
        // south strip.
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        // This panel holds the read-only process fields plus the date input, and its height feeds
        // centralizar_form.
        pnlCorpo.setBackground(new java.awt.Color(250, 250, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new java.awt.Color(153, 0, 0));
        jLabel1.setText("Processo:");
        txtNProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setForeground(new java.awt.Color(153, 0, 0));
        jLabel3.setText("Número:");
        txtProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setForeground(new java.awt.Color(153, 0, 0));
        jLabel4.setText("Modalidade:");
        txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        txtIdModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        txtIdModalidade.setText("m");
        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setForeground(new java.awt.Color(153, 0, 0));
        jLabel5.setText("Objeto:");
        lblBuscarProcesso.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblBuscarProcesso.setOpaque(false);
        // Clicking the link reopens the process search, so the user can switch to a different
        // process after the dialog opens.
        lblBuscarProcesso.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });

        // TOP alignment keeps multi-line object text starting at the label's top edge.
        // centralizar_form counts those lines by splitting on "<br>".
        txtObjeto.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        txtObjeto.setFont(new java.awt.Font("Monospaced", 0, 12));
        // Both listeners forward to handlers whose bodies are empty.
        txtObjeto.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                txtObjetoComponentResized(evt);
            }
        });
        txtObjeto.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                txtObjetoPropertyChange(evt);
            }
        });
        jLabel7.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setForeground(new java.awt.Color(153, 0, 0));
        jLabel7.setText("Data Imp.:");
        // The date field's text is passed unchanged to RptPreJulgamento as its last constructor
        // argument.
        txtData.setForeground(new java.awt.Color(0, 0, 255));
        txtData.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // The mask restricts input to the dd/mm/yyyy digit pattern, so the text the report
        // receives has that shape.
        txtData.setMask("##/##/####");
        txtData.setName("");
        // Labels sit in a right-aligned column beside the values, with the date row first and the
        // search link at the bottom right.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(10, 10, 10).add(jLabel7).addPreferredGap(LayoutStyle.RELATED).add(txtData, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 231, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel5).add(jLabel4).add(jLabel3).add(jLabel1)).add(txtIdModalidade)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtNProcesso, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE).add(txtObjeto, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE).add(txtProcesso, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE).add(txtModalidade, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE))).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED, 277, GroupLayout.PREFERRED_SIZE).add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel7).add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtIdModalidade).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel1).add(txtProcesso, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel3).add(txtNProcesso, GroupLayout.DEFAULT_SIZE, 16, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel4).add(txtModalidade, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtObjeto, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE).add(jLabel5)))).addPreferredGap(LayoutStyle.RELATED).add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(138, 138, 138)));
        // The body panel takes BorderLayout CENTER, so it absorbs any extra height when setSize
        // enlarges the dialog.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack() gives every panel a real size. centralizar_form reads those sizes afterwards, and
        // they would still be zero before this call.
        pack();
    }//GEN-END:initComponents
    
    /**
     * Reopens the search; the callback in buscarProcesso then refreshes the labels or clears them.
     */
    private void lblBuscarProcessoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarProcessoMouseClicked
        buscarProcesso();
    }//GEN-LAST:event_lblBuscarProcessoMouseClicked
    
    /**
     * Visualizar, Imprimir and their function keys all reach ok(); only the Boolean argument
     * differs.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed
    
    /**
     * Cancel only disposes the dialog, with no report and no change to Global.processo.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed
    
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed
    
    private void txtObjetoComponentResized(ComponentEvent evt) {//GEN-FIRST:event_txtObjetoComponentResized
    }//GEN-LAST:event_txtObjetoComponentResized
    
    private void txtObjetoPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_txtObjetoPropertyChange
    }//GEN-LAST:event_txtObjetoPropertyChange
    
    /**
     * F5 hook, the same action as the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }
    
    /**
     * F6 hook, the same action as the Imprimir button.
     */
    protected void eventoF6() {
        ok( false );
    }
    /**
     * Component fields filled by initComponents; the ones read later are txtNProcesso,
     * txtProcesso, txtModalidade, txtObjeto and txtData.
     */
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private EddyLinkLabel lblBuscarProcesso;
    private JPanel pnlCorpo;
    private JRadioButton rdMotorista4;
    private EddyFormattedTextField txtData;
    private JLabel txtIdModalidade;
    private JLabel txtModalidade;
    private JLabel txtNProcesso;
    private EddydataLabel txtObjeto;
    private JLabel txtProcesso;
    // End of variables declaration//GEN-END:variables
    private String id_processo="";
    /**
     * Together with id_processo, this holds the current selection. An empty string and -1 mean
     * that nothing is chosen, and the search callback resets to those values when it returns null.
     */
    private int id_modalidade=-1;
    
    /**
     * The constructor order matters: components must exist before the labels are filled, and the
     * labels must be filled before centralizar_form measures the object text.
     */
    public RltPreJulgamento( Acesso  acesso) {
        // A null owner frame with modal=true makes the dialog block input to other windows while
        // it is shown.
        super( ( Frame ) null, true );
        this.acesso   = acesso;
        // The connection is read once here and kept for every later lookup in this dialog.
        this.transacao = acesso.getConexao();
        initComponents();
        // The hidden modality-id label still takes part in the layout groups built by
        // initComponents.
        txtIdModalidade.setVisible(false);
        // A process already chosen elsewhere in the program, held in Global.processo, skips the
        // search and fills the labels directly.
        if(Global.processo!=null){
            preencherLabels(Global.processo.getId_processo(),Global.processo.getId_modalidade());
        } else{
            buscarProcesso();
        }
        // Centring runs after the label-filling branch so the line count of txtObjeto reflects the
        // loaded object text.
        centralizar_form();
    }
    
    /**
     * Opens DlgBuscaProcesso on the shared connection and reacts to its choice through a callback
     * instead of a return value.
     */
    private void buscarProcesso(){
        // The anonymous callback reaches this dialog's labels and id fields, so it can change them
        // after buscarProcesso has returned.
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {
            public void acao(DlgBuscaProcesso.Processo processo) {
                // A null result clears the process, number and modality labels and resets both
                // ids. txtObjeto keeps whatever text it held before.
                if(processo==null){
                    txtProcesso.setText("");                    
                    txtNProcesso.setText("");
                    txtModalidade.setText("");
                    id_processo="";
                    id_modalidade=-1;
                }else{
                    // A chosen process goes through the same preencherLabels path the constructor
                    // uses with Global.processo.
                    preencherLabels(processo.getId_processo(),processo.getId_modalidade());
                }
            }
        } );
        // This flag is set before setVisible so the search dialog already has it when it is shown.
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible( true );
    }
    
    /**
     * Runs two independent lookups, one for the process row and one for the modality name, each in
     * its own try block so a failure in the first does not skip the second.
     */
    private void preencherLabels(String id_processo,int id_modalidade){
        // The process and modality are bound as parameters, while the organ id and fiscal year are
        // taken from Global. The commission columns are selected, but only columns 1 and 2 are
        // read.
        String sql="select processo, objeto, presidente, membro_01, membro_02, membro_03 "
                +"from obtanix_processo left join obtanix_comissao on "
                +"obtanix_processo.id_comissao = obtanix_comissao.id_comissao where id_processo=? "
                +"and id_modalidade = ? "
                +"and id_orgao="+Util.quotarStr(Global.Orgao.id)+" "
                +"and id_exercicio="+Global.exercicio;
        // The ids are stored inside this try, so an exception before the assignments leaves the
        // previous id_processo and id_modalidade in place.
        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_processo);
            stmt.setInt(2, id_modalidade);
            ResultSet qry = stmt.executeQuery();
            // Only the first matching row is used; with no row, both process labels are blanked.
            if(qry.next()){
                txtProcesso.setText(qry.getString(1));                    
                txtObjeto.setText(qry.getString(2));
                
            }else{
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // The masked number is set whether or not a process row was found, so ok()'s
            // empty-label check passes for any non-empty id.
            txtNProcesso.setText(Util.mascarar("####/####",id_processo));
            // ok() reads these fields when it builds the report queries, so they must follow the
            // labels shown on screen.
            this.id_processo=id_processo;
            this.id_modalidade=id_modalidade;
            // The statement is closed through the result set, and then the result set itself is
            // closed.
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Buscar modalidade
        sql="select nome from obtanix_modalidade where id_modalidade ="+id_modalidade;
        // The modality lookup uses only id_modalidade; an unknown id blanks the label.
        try{
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if(qry.next()){
                txtModalidade.setText(qry.getString(1));
            }else{
                txtModalidade.setText("");
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * dispose() frees the window; the report and search paths both end here.
     */
    private void fechar(){
        this.dispose();
    }
    
    /**
     * Returns the largest of three ints, and on ties the later argument. For example, max(391,
     * 400, 400): 391>400 is false, 400>400 is false, so k=400 is returned.
     */
    private int  max(int i, int j, int k){
        if(i>j){
            if(i>k)
                return i;
            else
                return k;
        } else {
            if(j>k)
                return j;
            else
                return k;
        }
    }
    
    /**
     * Estimates the height as the three panel heights plus 15 px per "<br>"-separated line of the
     * object text, widens until that estimate fits within 580 px, caps the width at 800 and
     * centres the window. For example, with heights 260, 65 and 50 and 3 lines, the height is
     * 375+45=420, so no widening happens.
     */
    public void centralizar_form(){
        int altura,largura,nr_lines;
        // A text with no "<br>" counts as one line.
        nr_lines = txtObjeto.getText().split("<br>").length;
        //alturas
        altura=pnlCorpo.getHeight()+jPanel1.getHeight()+jPanel2.getHeight()+(nr_lines*15);
        // The width starts as the widest of the three panels after pack(), for example max(391,
        // 100, 391)=391.
        largura=max(pnlCorpo.getWidth(),jPanel1.getWidth(),jPanel2.getWidth());
        // alarga o formulario ate que a altura caiba na tela
        while (!(altura<=580)){
            largura=largura+100;
            altura=altura-100;
            txtObjeto.setSize(largura, altura);
            txtObjeto.forceResized();
            nr_lines = txtObjeto.getText().split("<br>").length;
            altura=pnlCorpo.getHeight()+jPanel1.getHeight()+jPanel2.getHeight()+(nr_lines*15);
        }
        // Past 800 px the object text switches to a 10 pt monospaced font, its char size drops by
        // one, and the width is clamped to 800.
        if (largura>800){            
            txtObjeto.setFont(new Font("Monospaced", 0, 10));
            txtObjeto.setCharSize(txtObjeto.getCharSize()-1);
            txtObjeto.forceResized();
            largura=800;
        }
        // The extra 10 px is added to the estimated height.
        setSize(largura,altura+10);
        // Integer centring, for example on a 1280x1024 screen with a 400x430 dialog:
        // x=(1280-400)/2=440 and y=(1024-430)/2=297.
        Dimension d = this.getToolkit().getScreenSize();
        int x = (int) (d.getWidth()  - this.getSize().getWidth())  / 2,
        y = (int) (d.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation( x, y );
    }//\centralizar_form
    
    
    
    /**
     * The Boolean argument is not read in this body: every path builds the same queries and calls
     * emitir(true).
     */
    private void ok( Boolean visualizar ) {
        // An empty number label means no process is loaded, because preencherLabels always sets it
        // and the null search callback clears it.
        if (txtNProcesso.getText().length()==0){
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }
        // Classpath path of the compiled report that RptPreJulgamento receives.
        String relatorio = "/rpt/pre_julgamento.jasper";
        // Only slots 0 to 2 are filled here: the process text, the modality name and the masked
        // process number. The remaining eleven stay null.
        String[] param_vet=new String[14];
        
        param_vet[0] = txtProcesso.getText();
        param_vet[1] = txtModalidade.getText();
        param_vet[2] = txtNProcesso.getText();
        // The first query lists each winning quotation (vencedor = 2) with item quantity,
        // description, order, supplier name and unit price. The supplier is matched on both id and
        // organ.
        String sql;
        sql  = "select lpi.quantidade, lpi.descricao, f.nome, lc.id_fornecedor, "
                + "lc.vl_unitario, lpi.ordem  "
                + "from obtanix_cotacao lc  "
                + "inner join obtanix_processo_item lpi "
                + "on  lc.id_processo_item=lpi.id_processo_item "
                + "inner join fornecedor f on  (lc.id_fornecedor = f.id_fornecedor and lc.id_orgao=f.id_orgao) "
                + "where lc.id_processo="+Util.quotarStr(id_processo)+" " +
                  "and lc.id_modalidade="+id_modalidade+" "+
                  "and lc.id_exercicio="+Global.exercicio+" "+
                  "and lc.id_orgao="+Util.quotarStr(Global.Orgao.id)+" " +
                  "and vencedor = 2 ";         

        // The second query lists the items of the same process that have no quotation with a
        // non-null, non-zero unit price, ordered by item order.
        String sql2;
        sql2  = "select lpi.quantidade, lpi.descricao, lpi.ordem from obtanix_processo_item lpi "
                +"where  lpi.id_processo_item not in (select id_processo_item "                
                +"from obtanix_cotacao lc  where id_processo="+Util.quotarStr(id_processo)+" "                
                +"and id_modalidade="+id_modalidade+" "
                +"and id_exercicio="+Global.exercicio+" "
                +"and id_orgao="+Util.quotarStr(Global.Orgao.id)+" "
                +"and vl_unitario IS NOT NULL "
                +"and vl_unitario<>0)"
                +" and id_processo="+Util.quotarStr(id_processo)+" "
                +"and id_modalidade="+id_modalidade+" "
                +"and id_exercicio="+Global.exercicio+" "
                +"and id_orgao="+Util.quotarStr(Global.Orgao.id)+" "
                +"order by lpi.ordem";
        // The report receives a new connection from acesso rather than the shared transacao,
        // together with both queries, the parameters, the ids and the raw date text.
        RptPreJulgamento rpt = new RptPreJulgamento(acesso.getConexao(), true, sql, sql2,
                                     param_vet, relatorio,id_processo,id_modalidade,txtData.getText());

        // An exception from emitir is only printed, so the dialog still closes below.
        try {
            rpt.emitir( true );
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
        // The dialog closes after every emit attempt, successful or not, so a new report needs a
        // new dialog.
        fechar();
    }
}
