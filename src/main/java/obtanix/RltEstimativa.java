/*
 * Shows a dialog for choosing a procurement process and its report options, then produces the
 * price-estimate report either as a spreadsheet export or as a printed or previewed report. The
 * constructor builds the widgets, then fills the labels from Global.processo or from the process
 * search dialog's callback. preencherLabels stores id_processo and id_modalidade in fields that ok
 * and temLotes later read. ok builds an item query and, when lot rows exist, a lot query, appends
 * the ORDER BY chosen by the radio buttons, and passes the SQL and a parameter array to
 * RptEstimativaXLS or RptEstimativa. The buttons and the F5, F6 and F7 hooks map to close, print
 * and preview, and the dialog disposes itself after every report attempt.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

/**
 * Emitir o relatório de estimativas de preços para o processo licitatório
 * Parâmetros do relatório: 
 * [0] - Processo licitatório
 * [1] - Modalidade do processo licitatório  
 * [2] - Número do processo licitatório, formatado a mascara de processo
 * [3] - Id do processo sem máscara
 * [4] - Id da modalidade do processo
 */

public class RltEstimativa extends HotkeyDialog {
    
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    /**
     * Decides the branch taken in ok: checked means the XLS export, unchecked means the
     * RptEstimativa print or preview; it starts checked and preencherLabels disables it when the
     * estimate check passes 8.
     */
    private JCheckBox chkXls;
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
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * rdCodigo, rdMaterial, rdQuantidade, rdMedia and rdMemorial are all added to buttonGroup1 in
     * initComponents, and the constructor selects rdMaterial, so ok always finds one of them
     * selected and appends one ORDER BY suffix.
     */
    private JRadioButton rdCodigo;
    private JRadioButton rdMaterial;
    private JRadioButton rdMedia;
    private JRadioButton rdMemorial;
    private JRadioButton rdMotorista4;
    private JRadioButton rdQuantidade;
    private JLabel txtIdModalidade;
    private JLabel txtModalidade;
    /**
     * Holds the masked process number; ok treats empty text here as no process chosen, so this
     * label is only filled together with id_processo and id_modalidade.
     */
    private JLabel txtNProcesso;
    /**
     * Its text is split on "<br>" in centralizar_form to count lines, so a longer object text
     * makes the dialog taller or wider.
     */
    private EddydataLabel txtObjeto;
    private JLabel txtProcesso;
    /**
     * Supplies the raw connection kept in transacao and the getQuery helper used by the supplier
     * and lot checks; it is also passed to both report classes.
     */
    private Acesso acesso;
    /**
     * Connection taken once in the constructor; preencherLabels opens its lookup statements on it
     * and the process search dialog receives it.
     */
    private java.sql.Connection transacao;
    
    @Override
    protected void eventoF7() {
        this.ok(true);
    }
    
    /**
     * Creates and lays out every widget and wires the buttons to ok and fechar; it ends with pack,
     * whose panel sizes centralizar_form reads, so it must run before the first centering.
     */
    private void initComponents() {
        
        this.Group = new ButtonGroup();
        this.rdMotorista4 = new JRadioButton();
        this.buttonGroup1 = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.btnVisualizar = new JButton();
        this.pnlCorpo = new JPanel();
        this.jSeparator1 = new JSeparator();
        this.jLabel1 = new JLabel();
        this.txtNProcesso = new JLabel();
        this.jLabel3 = new JLabel();
        this.txtProcesso = new JLabel();
        this.jLabel4 = new JLabel();
        this.txtModalidade = new JLabel();
        this.txtIdModalidade = new JLabel();
        this.jLabel5 = new JLabel();
        this.jPanel5 = new JPanel();
        this.rdCodigo = new JRadioButton();
        this.rdMaterial = new JRadioButton();
        this.rdQuantidade = new JRadioButton();
        this.rdMedia = new JRadioButton();
        this.rdMemorial = new JRadioButton();
        this.jSeparator2 = new JSeparator();
        this.txtObjeto = new EddydataLabel();
        this.chkXls = new JCheckBox();
        this.jLabel7 = new JLabel();
        
        this.Group.add(this.rdMotorista4);
        this.rdMotorista4.setSelected(true);
        this.rdMotorista4.setText("Marca");
        this.rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Imprimir");
        this.jPanel1.setBackground(new java.awt.Color(249, 250, 255));
        this.jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        this.labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        this.labTitulo.setText("Impressão das Estimativas");
        
        this.jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.jLabel2.setText("Selecione as opções para a impressão");
        
        // The header icon is loaded from the classpath under /img.
        this.jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        
        GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(this.labTitulo).add(this.jLabel2)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 129, Short.MAX_VALUE)
                .add(this.jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(this.jLabel6).add(jPanel1Layout.createSequentialGroup().add(this.labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jLabel2))).addContainerGap(
                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // The content pane has three regions: jPanel1 as header at NORTH, jPanel2 holding the
        // buttons at SOUTH, and pnlCorpo with the process data and options at CENTER.
        getContentPane().add(this.jPanel1, java.awt.BorderLayout.NORTH);
        
        this.jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        this.jPanel2.setLayout(new java.awt.BorderLayout());
        
        this.jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        this.jPanel4.setOpaque(false);
        this.btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        // Cancel only disposes the dialog; no report is produced.
        this.btnCancelar.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent evt) {
                RltEstimativa.this.btnCancelarActionPerformed(evt);
            }
        });
        
        this.btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        // Print calls ok with visualizar false, the same path as the F6 hook.
        this.btnImprimir.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent evt) {
                RltEstimativa.this.btnImprimirActionPerformed(evt);
            }
        });
        
        this.jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        this.jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        this.btnVisualizar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.btnVisualizar.setMnemonic('O');
        this.btnVisualizar.setText("F7 - Visualizar");
        // Preview calls ok with visualizar true, the same path as the F7 hook.
        this.btnVisualizar.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent evt) {
                RltEstimativa.this.btnVisualizarActionPerformed(evt);
            }
        });
        
        GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup().addContainerGap().add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(12, 12, 12).add(this.btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.btnVisualizar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.btnCancelar).addContainerGap()).add(
                        this.jSeparator3, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE))));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup().add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(this.btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(
                        this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(13, 13, 13)));
        this.jPanel2.add(this.jPanel4, java.awt.BorderLayout.CENTER);
        getContentPane().add(this.jPanel2, java.awt.BorderLayout.SOUTH);
        
        this.pnlCorpo.setBackground(new java.awt.Color(249, 250, 255));
        this.jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        this.jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        this.jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.jLabel1.setForeground(new java.awt.Color(153, 0, 0));
        this.jLabel1.setText("Processo:");
        
        this.txtNProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        this.jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.jLabel3.setForeground(new java.awt.Color(153, 0, 0));
        this.jLabel3.setText("Número:");
        
        this.txtProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        this.jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.jLabel4.setForeground(new java.awt.Color(153, 0, 0));
        this.jLabel4.setText("Modalidade:");
        
        this.txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        this.txtIdModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // The constructor hides this label, so this text is never on screen.
        this.txtIdModalidade.setText("m");
        this.jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.jLabel5.setForeground(new java.awt.Color(153, 0, 0));
        this.jLabel5.setText("Objeto:");
        
        this.jPanel5.setBackground(new java.awt.Color(249, 250, 255));
        this.jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Ordenação", 0, 0, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        this.rdCodigo.setBackground(new java.awt.Color(249, 250, 255));
        this.buttonGroup1.add(this.rdCodigo);
        this.rdCodigo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.rdCodigo.setText("Código");
        this.rdCodigo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdCodigo.setHorizontalAlignment(SwingConstants.CENTER);
        
        this.rdMaterial.setBackground(new java.awt.Color(249, 250, 255));
        this.buttonGroup1.add(this.rdMaterial);
        this.rdMaterial.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.rdMaterial.setText("Material");
        this.rdMaterial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdMaterial.setHorizontalAlignment(SwingConstants.CENTER);
        
        this.rdQuantidade.setBackground(new java.awt.Color(249, 250, 255));
        this.buttonGroup1.add(this.rdQuantidade);
        this.rdQuantidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.rdQuantidade.setText("Quantidade");
        this.rdQuantidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdQuantidade.setHorizontalAlignment(SwingConstants.CENTER);
        
        this.rdMedia.setBackground(new java.awt.Color(249, 250, 255));
        this.buttonGroup1.add(this.rdMedia);
        this.rdMedia.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.rdMedia.setText("Média");
        this.rdMedia.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdMedia.setHorizontalAlignment(SwingConstants.CENTER);
        
        this.rdMemorial.setBackground(new java.awt.Color(249, 250, 255));
        this.buttonGroup1.add(this.rdMemorial);
        this.rdMemorial.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.rdMemorial.setText("Memorial");
        this.rdMemorial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdMemorial.setHorizontalAlignment(SwingConstants.CENTER);
        // The chosen ordering takes effect only when ok reads isSelected on each radio, not
        // through this listener.
        this.rdMemorial.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent evt) {
                RltEstimativa.this.rdMemorialActionPerformed(evt);
            }
        });
        
        GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(this.jPanel5);
        this.jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup().add(this.rdCodigo, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.rdMaterial, GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.rdMemorial, GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE).add(25, 25, 25).add(
                        this.rdQuantidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.rdMedia, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(this.rdCodigo).add(this.rdQuantidade).add(this.rdMedia).add(this.rdMaterial).add(this.rdMemorial)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        
        this.jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        this.jSeparator2.setForeground(new java.awt.Color(183, 206, 228));
        this.txtObjeto.setVerticalAlignment(SwingConstants.TOP);
        this.txtObjeto.setFont(new java.awt.Font("Monospaced", 0, 12));
        this.txtObjeto.addComponentListener(new ComponentAdapter() {
            
            public void componentResized(ComponentEvent evt) {
                RltEstimativa.this.txtObjetoComponentResized(evt);
            }
        });
        
        this.txtObjeto.addPropertyChangeListener(new PropertyChangeListener() {
            
            public void propertyChange(PropertyChangeEvent evt) {
                RltEstimativa.this.txtObjetoPropertyChange(evt);
            }
        });
        
        this.chkXls.setBackground(new java.awt.Color(249, 250, 255));
        this.chkXls.setFont(new java.awt.Font("Dialog", 0, 12));
        // Checked by default, so unless the user unchecks it the report goes out as a spreadsheet.
        this.chkXls.setSelected(true);
        this.chkXls.setText("Gerar estimativa em XLS");
        this.jLabel7.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        this.jLabel7.setForeground(new java.awt.Color(153, 0, 0));
        // Placeholder text that preencherLabels replaces with the warning when the estimate check
        // exceeds 8.
        this.jLabel7.setText("Texto");
        
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(2, pnlCorpoLayout.createSequentialGroup().add(this.jSeparator1, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jSeparator2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)).add(
                        pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(this.chkXls).add(0, 0, Short.MAX_VALUE)).add(
                        pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(this.jLabel5).add(this.jLabel4).add(pnlCorpoLayout.createSequentialGroup().add(this.txtIdModalidade).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jLabel3)).add(
                        this.jLabel1)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(this.txtNProcesso).add(this.txtModalidade).add(this.txtProcesso)).addPreferredGap(
                        org.jdesktop.layout.LayoutStyle.RELATED, 339, Short.MAX_VALUE)).add(this.txtObjeto, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE))).add(this.jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addContainerGap()).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(this.jLabel7).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(this.jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(1, this.jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(
                        this.jLabel1).add(this.txtProcesso)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(this.jLabel3).add(this.txtNProcesso).add(this.txtIdModalidade)).addPreferredGap(
                        org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(this.jLabel4).add(this.txtModalidade)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(this.jLabel5).add(this.txtObjeto, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 11, Short.MAX_VALUE).add(
                        this.chkXls).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jLabel7).add(17, 17, 17)));
        getContentPane().add(this.pnlCorpo, java.awt.BorderLayout.CENTER);
        
        // pack sets the preferred sizes of jPanel1, jPanel2 and pnlCorpo, which centralizar_form
        // adds up to size the dialog.
        this.pack();
    }
    
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        // Preview path: ok builds the query and emits the report with visualizar true.
        this.ok(true);
    }
    
    private void btnCancelarActionPerformed(ActionEvent evt) {
        // Cancel closes the dialog without touching the database.
        this.fechar();
    }
    
    private void btnImprimirActionPerformed(ActionEvent evt) {
        // Print path: same validation and SQL as preview, but emits with visualizar false.
        this.ok(false);
    }
    
    private void txtObjetoComponentResized(ComponentEvent evt) {
    }
    
    private void txtObjetoPropertyChange(PropertyChangeEvent evt) {
    }
    
    private void rdMemorialActionPerformed(ActionEvent evt) {
    }
    
    @Override
    protected void eventoF5() {
        // F5 hook, equivalent to the Cancelar button.
        this.fechar();
    }
    
    @Override
    protected void eventoF6() {
        // F6 hook, equivalent to the Imprimir button.
        this.ok(false);
    }
    
    /**
     * Unmasked process id used by every query in ok and temLotes; "" together with id_modalidade
     * -1 means no process selected, and both are written together by preencherLabels and reset
     * together by the search callback.
     */
    private String id_processo = "";
    private int id_modalidade = -1;

    /**
     * Creates new form RltEstimativa
     * @param acesso Conexão com o banco de dados
     */
    public RltEstimativa(Acesso acesso) {
        
        super(null, true);
        
        this.acesso = acesso;
        this.transacao = this.acesso.getConexao();
        
        this.initComponents();
        // First centering runs right after pack while txtObjeto is still unfilled; the second call
        // below repeats it once the object text is known, so the size accounts for its lines.
        this.centralizar_form();
        
        // The modality id label is never shown; the modality is displayed through txtModalidade.
        this.txtIdModalidade.setVisible( false );
        
        // A process already chosen elsewhere in the program through Global.processo is loaded
        // directly; otherwise the search dialog opens and its callback fills the labels.
        if(Global.processo != null)
            this.preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
        else
            this.buscarProcesso();
        
        // Default ordering is by material description; selecting it here is also what guarantees
        // one radio in buttonGroup1 is selected when ok runs.
        this.rdMaterial.setSelected(true);  // Ordenando por material
        
        this.centralizar_form();
        
    }
    
    /**
     * Opens DlgBuscaProcesso on the shared connection and reacts to the chosen process through the
     * callback, which either fills the labels via preencherLabels or clears them.
     */
    private void buscarProcesso() {
    
        // Carregar dialog de busca de processo
        DlgBuscaProcesso dlg = new DlgBuscaProcesso( this.transacao, 
                                                     new DlgBuscaProcesso.Callback() {
                public void acao(DlgBuscaProcesso.Processo processo) {
                    
                        // A null result clears the labels and ids, so ok will then refuse to run
                        // with the "Selecione um processo" message; txtObjeto, jLabel7 and chkXls
                        // keep their current state.
                        if( processo != null ) {
                        
                            preencherLabels( processo.getId_processo(), processo.getId_modalidade() );
                        }
                        else {  // Limpar labels
                        
                            txtProcesso.setText( "" );
                            txtNProcesso.setText( "" );
                            txtModalidade.setText( "" );
                            id_processo = "";
                            id_modalidade = -1;
                        }
                    }
                }          
        );
                
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible( true );
    }

    // Preencher labels de exibição do processo selecionado
    private void preencherLabels(String id_processo, int id_modalidade) {
        // Buscar processo
        String sql = "select processo, objeto from obtanix_processo where " +
                "id_processo=" + Util.quotarStr( id_processo ) + " " +
                "and id_modalidade = " + id_modalidade + " " +
                "and id_orgao=" + Util.quotarStr( Global.Orgao.id ) + " " +
                "and id_exercicio=" + Global.exercicio;

        // Looks the process up by id, modality, Global.Orgao.id and Global.exercicio; string
        // values pass through Util.quotarStr while the numbers are concatenated as they are. With
        // no matching row the name and object labels are blanked, but the number and ids below are
        // still stored.
        try {
            ResultSet qry = this.transacao.createStatement().executeQuery( sql );

            if( qry.next() ) {
                this.txtProcesso.setText( qry.getString( 1 ) );
                this.txtObjeto.setText( qry.getString( 2 ) );
            }
            else {
                this.txtProcesso.setText( "" );
                this.txtObjeto.setText( "" );
            }

            // These assignments run only when the query succeeded: if executeQuery throws, the
            // catch skips them, so txtNProcesso and the ids keep their previous values and ok
            // still sees the old selection.
            this.txtNProcesso.setText( Util.mascarar( "####/####", id_processo ) );
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;

            // The statement created inline has no other reference, so it is reached through the
            // result set and closed before the result set itself.
            qry.getStatement().close();
            qry.close();
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
                
        // Buscar modalidade
        sql = "select nome from obtanix_modalidade where id_modalidade =" + id_modalidade;

        // The modality name depends only on id_modalidade; a missing row blanks the label and a
        // failure is only printed.
        try {
            ResultSet qry = this.transacao.createStatement().executeQuery( sql );

            if( qry.next() ) {
                this.txtModalidade.setText( qry.getString( 1 ) );
            }
            else {
                this.txtModalidade.setText( "" );
            }

            qry.getStatement().close();
            qry.close();
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        
        // Verificar se existe mais de 8 fornecedores (Limitação do relatório)
        String sql_qtd_forn = "SELECT max(LE.id_estimativa)\n" +
            "FROM OBTANIX_PROCESSO_ITEM LPI \n" +
            "    INNER JOIN OBTANIX_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n" +
            "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n" +
            "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n" +
            "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n" +
            "    LEFT JOIN OBTANIX_ESTIMATIVA LE ON LPI.ID_PROCESSO_ITEM = LE.ID_PROCESSO_ITEM \n" +
            "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n" +
            "    AND LPI.ID_MODALIDADE = " + id_modalidade + "\n" +
            "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n";

        // Compares the largest id_estimativa over the process's items against 8. MAX skips the
        // NULLs produced by the LEFT JOIN for items without estimates; if no item has one, the
        // result is SQL NULL, getInt returns 0 and nothing is restricted.
        int qtd_forn = 0;
        try
        {
            // Runs through acesso.getQuery instead of transacao; the result set is closed here,
            // and the method itself is not in the catch path.
            ResultSet rs = this.acesso.getQuery(sql_qtd_forn);
            if (rs.next())			
                qtd_forn = rs.getInt(1);            
            
            rs.close();
        }
        catch (Exception ex)
        {
            // Unlike the two lookups above, a failure here is also reported to the user in a
            // message.
            Util.mensagemErro("Erro ao verificar fornecedores do processo");
            ex.printStackTrace();
        }

        // Example: a value of 9 disables chkXls while it is still checked from initComponents, so
        // ok is forced into the XLS branch and jLabel7 explains why; at 8 or below nothing here
        // changes.
        if (qtd_forn > 8){
            this.jLabel7.setText("Este processo possui mais de 8 fornecedores, estará disponível apenas em extensão xls.");
            this.chkXls.setEnabled(false);
        }
        
    }

    // Fechar o relatório 
    private void fechar() {
        // Disposes this dialog, which follows the DISPOSE_ON_CLOSE setting used for the window's
        // close button.
        this.dispose();
    }
    
    /**
     * Returns the largest of the three ints through nested comparisons; on a tie between the first
     * two the else branch decides between temp0 and temp1, e.g. max(5, 5, 3) checks 5 > 3 and
     * returns 5.
     */
    private int max(int temp, int temp0, int temp1) {
        
        if(temp > temp0) {
            if(temp > temp1)
                temp = temp;
            else
                temp = temp1;
        }
        else {
            if(temp0 > temp1)
                temp = temp0;
            else
                temp = temp1;
        }
        
        return temp;
    }

    /**
     * Sizes the dialog from the summed heights of its three panels plus 15 pixels per
     * "<br>"-separated line of txtObjeto, trades height for width while the total exceeds 560,
     * caps the width at 800 and then centers the dialog on the screen.
     */
    public void centralizar_form( ) {
        String[] temp = txtObjeto.getText().split("<br>");
        int nr_lines = temp.length;
        
        // Example: panels of 65, 50 and 300 pixels with 12 lines give 415 + 180 = 595, which is
        // above 560 and enters the loop below.
        int height = this.pnlCorpo.getHeight() + this.jPanel1.getHeight() +
                this.jPanel2.getHeight() + (nr_lines * 15 );
        
        int width = max(this.pnlCorpo.getWidth(), this.jPanel1.getWidth(),
                this.jPanel2.getWidth());
                
        // Each pass adds 100 to width and removes 100 from height, applies that size to txtObjeto,
        // calls forceResized and recomputes height from the line count that the text then has.
        while(height > 560){
            
            width = width + 100;
            height = height - 100;
                      
            txtObjeto.setSize(width, height);
            txtObjeto.forceResized();
            
            // atualizando numero de linhas
            temp = txtObjeto.getText().split("<br>");
            // The line count is re-read after forceResized, so height reflects the text as it
            // stands after that call, not the count from before the loop.
            nr_lines = temp.length;
          
            height = this.pnlCorpo.getHeight() + this.jPanel1.getHeight() +
                         this.jPanel2.getHeight() + (nr_lines * 15 );           
        }        
        
        // Past 800 pixels the object text switches to a 10-point monospaced font, its char size
        // drops by one and the width is clamped to 800.
        if (width > 800 ){            
           txtObjeto.setFont(new java.awt.Font("Monospaced", 0, 10));
           txtObjeto.setCharSize(txtObjeto.getCharSize()-1);
           txtObjeto.forceResized();
           width = 800;
        }
              
        // 30 pixels are added to each dimension as margin around the content.
        this.setSize(width + 30, height + 30);    
        
        java.awt.Dimension dimension = this.getToolkit().getScreenSize();
        // Centering example: on a 1366x768 screen a 830x590 dialog gets x = (1366 - 830) / 2 = 268
        // and y = (768 - 590) / 2 = 89.
        int x = ( ( int ) ( dimension.getWidth() - this.getSize().getWidth() ) ) / 2;
        int y = ( ( int ) ( dimension.getHeight() - this.getSize().getHeight() ) ) / 2;
        this.setLocation(x, y);
        
    }

    // Função responsável por tentar chamar o relatório
    private void ok(Boolean visualizar) {

        // An empty process number means no process was loaded, either because the search was
        // cancelled or because the lookup failed before storing it; the dialog stays open in that
        // case.
        if(this.txtNProcesso.getText().length() == 0) {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }
        
        // Only indexes 0 to 4 are filled here, in the order listed in the class comment; indexes 5
        // to 16 remain null in the array handed to the report.
        String[] param_vet = new String[17];
        param_vet[0] = this.txtProcesso.getText();
        param_vet[1] = this.txtModalidade.getText();
        param_vet[2] = this.txtNProcesso.getText();
        param_vet[3] = this.id_processo;
        // The int modality id is converted to text for the report parameters.
        param_vet[4] = this.id_modalidade + "";

        // One row per item and matching estimate, thanks to the LEFT JOIN; when an item has no
        // estimate of its own, COALESCE falls back to the first estimate price of an item of the
        // same process with the same material, using FIRST 1 row-limiting syntax. The columns are
        // unidade, descricao, quantidade, ID_PROCESSO_ITEM, PRECO_UNITARIO, ID_ESTIMATIVA and
        // vl_estimado, and the string ends with ORDER BY so a suffix must be appended below.
        String sql = "SELECT LPI.unidade, LPI.descricao, LPI.quantidade, LPI.ID_PROCESSO_ITEM, \n" +
            "          COALESCE(LE.PRECO_UNITARIO, (SELECT FIRST 1 ES.PRECO_UNITARIO \n" +
            "                                                      FROM OBTANIX_ESTIMATIVA ES \n" +
            "                                                          INNER JOIN OBTANIX_PROCESSO_ITEM LPRI ON LPRI.ID_PROCESSO_ITEM = ES.ID_PROCESSO_ITEM \n" +
            "                                                              AND LPRI.ID_PROCESSO = LPI.ID_PROCESSO \n" +
            "                                                              AND LPRI.ID_MODALIDADE = LPI.ID_MODALIDADE \n" +
            "                                                              AND LPRI.ID_ORGAO = LP.ID_ORGAO \n" +
            "                                                              AND LPRI.ID_EXERCICIO = LPI.ID_EXERCICIO \n" +
            "                                                              AND LPRI.ID_MATERIAL = LPI.ID_MATERIAL)) AS PRECO_UNITARIO, \n" +
            "          COALESCE(LE.id_estimativa, (SELECT FIRST 1 EST.ID_ESTIMATIVA \n" +
            "          \t\t\t\t\t\t \t      FROM OBTANIX_ESTIMATIVA EST \n" +
            "          \t\t\t\t\t\t \t          INNER JOIN OBTANIX_PROCESSO_ITEM PI ON PI.ID_PROCESSO = LPI.ID_PROCESSO \n" +
            "          \t\t\t\t\t\t \t              AND PI.ID_MODALIDADE = LPI.ID_MODALIDADE \n" +
            "          \t\t\t\t\t\t \t              AND PI.ID_ORGAO = LPI.ID_ORGAO \n" +
            "          \t\t\t\t\t\t \t              AND PI.ID_EXERCICIO = LPI.ID_EXERCICIO \n" +
            "          \t\t\t\t\t\t \t              AND PI.ID_MATERIAL = LPI.ID_MATERIAL \n" +
            "          \t\t\t\t\t\t \t     WHERE EST.ID_ESTIMATIVA IS NOT NULL)) AS ID_ESTIMATIVA, \n" +
            "         lp.vl_estimado  \n" +
            "FROM OBTANIX_PROCESSO_ITEM LPI \n" +
            "    INNER JOIN OBTANIX_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n" +
            "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n" +
            "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n" +
            "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n" +
            "    LEFT JOIN OBTANIX_ESTIMATIVA LE ON LPI.ID_PROCESSO_ITEM = LE.ID_PROCESSO_ITEM \n" +
            "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n" +
            "    AND LPI.ID_MODALIDADE = " + id_modalidade + "\n" +
            "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "ORDER BY";
        
        // Lot variant: rows come from OBTANIX_PROCESSO_LOTE, the estimate must match both the item
        // and the lot item, there is no COALESCE fallback, and ID_LOTE_ITEM is added as an eighth
        // column.
        String sqlLotes = "SELECT LPI.UNIDADE, LPL.DESCRICAO, LPL.QUANTIDADE, \n" +
            "               LPI.ID_PROCESSO_ITEM, LE.PRECO_UNITARIO, \n" +
            "\t\t  LE.ID_ESTIMATIVA, LP.VL_ESTIMADO, LPL.ID_LOTE_ITEM \n" +
            "FROM OBTANIX_PROCESSO_LOTE LPL\n" +
            "\tINNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM\n" +
            " \tINNER JOIN OBTANIX_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n" +
            "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n" +
            "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n" +
            "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n" +
            "    LEFT JOIN OBTANIX_ESTIMATIVA LE ON LPI.ID_PROCESSO_ITEM = LE.ID_PROCESSO_ITEM \n" +
            "        AND LE.ID_LOTE_ITEM = LPL.ID_LOTE_ITEM \n" +
            "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n" +
            "    AND LPI.ID_MODALIDADE = " + id_modalidade + "\n" +
            "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "ORDER BY";
        
        // Filtrando ordenamento do Select
        if(rdCodigo.isSelected()){
            // Code, material and memorial orderings are by column name; the lot query omits
            // le.id_estimativa from its ordering.
            sql += " lpi.id_material, lpi.descricao, lpi.ordem, le.id_estimativa";
            sqlLotes += " lpi.id_material, lpi.descricao, lpi.ordem";
        }
        if(rdMaterial.isSelected()){
            sql += " lpi.descricao, lpi.ordem, le.id_estimativa";
            sqlLotes += " lpi.descricao, lpi.ordem";
        }
        if(rdMemorial.isSelected()){
            sql += " lpi.ordem";
            sqlLotes += " lpi.ordem";
        }             
        
        // Ordenando pela coluna de quantidade ou de média
        int ordenation = 0;
        // Quantity and average use positional ORDER BY on the third or fourth select-list column,
        // and the same number is passed to the report as ordenation; for the other orderings
        // ordenation stays 0.
        if(this.rdQuantidade.isSelected()) 
        {
            ordenation = 3;            
            sql += " 3";
            sqlLotes += " 3";
        }
        else if(rdMedia.isSelected())
        {
            ordenation = 4; // Ordenado por média
            sql += " 4";
            sqlLotes += " 4";
        }

        try
        {
            // The spreadsheet export always receives the item query, whether or not the process
            // has lots.
            if( this.chkXls.isSelected() )
            {
                RptEstimativaXLS rpt = new RptEstimativaXLS( this.acesso, sql, param_vet, ordenation );
                rpt.exportar();
            }
            else
            {
                // Only the printed report checks for lots and then switches both the SQL and the
                // lot flag given to RptEstimativa.
                boolean temLotes = temLotes();
                
                RptEstimativa rpt = new RptEstimativa( this.acesso, 
                                                       temLotes ? sqlLotes : sql, 
                                                       param_vet, ordenation,
                                                       temLotes);
                // The preview flag comes from the caller: true from Visualizar or F7, false from
                // Imprimir or F6.
                rpt.emitir( visualizar );
            }
        }
        catch (Exception ex)
        {
            // Report failures are only printed; execution falls through to fechar, so the dialog
            // closes even when no report was produced.
            ex.printStackTrace();
        }

        // Fechar o relatório
        this.fechar();
    }

    /**
     * Reports whether the selected process has at least one row in OBTANIX_PROCESSO_LOTE, using
     * the id fields stored by preencherLabels rather than parameters.
     */
    private boolean temLotes() {
        String sql = "SELECT LPL.ID_PROCESSO_ITEM \n" +
            "FROM OBTANIX_PROCESSO_LOTE LPL \n" +
            "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM \n" +
            "    INNER JOIN OBTANIX_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n" +
            "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n" +
            "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n" +
            "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n" +
            "WHERE LP.ID_PROCESSO = " + Util.quotarStr(this.id_processo) + "\n" +
            "    AND LP.ID_MODALIDADE = " + this.id_modalidade + "\n" +
            "    AND LP.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "    AND LP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        try
        {
            ResultSet rs = this.acesso.getQuery(sql);
            // One row is enough, so the method returns true as soon as the first row is read.
            if (rs.next())			
                return true;                       
            rs.close();
        }
        catch (Exception ex)
        {
            // On a query failure the user sees a message and the method falls through to false, so
            // ok uses the item query instead of the lot one.
            Util.mensagemErro("Erro ao verificar lotes do processo");
            ex.printStackTrace();
        }
        return false;
    }

}
