/*
 * Collects print options for a process's descriptive memorial report in a dialog and then sends
 * the report out. The constructor loads a process, either from Global.processo or through a
 * DlgBuscaProcesso search callback. preencherLabels fills the process labels and caches the dates,
 * terms and observation, and preencherCombo then lists that process's bidding suppliers. ok reads
 * this cached state and the radio and check box choices. From them it builds a 17-slot parameter
 * array, an item query whose ORDER BY column comes from the Ordenação group, and a report resource
 * path. It then calls emitir on the report class that matches, optionally prints a receipt, and
 * closes. id_processo and id_modalidade are the shared state: they are written by preencherLabels
 * and the search callback and read by preencherCombo and ok.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The overrides eventoF5, eventoF6 and eventoF7 do the same work as the buttons whose captions
 * start with F5, F6 and F7. Each of these routes ends in fechar or ok.
 */
public class RltMemorialDescritivo extends HotkeyDialog {

   
    /**
     * Maps each supplier id, read as an int, to its position in txtFornecedores, in the order
     * preencherCombo adds them. preencherCombo adds entries but never removes any, so keys from an
     * earlier process stay until the same id is put again.
     */
    private Hashtable ht1 = new Hashtable();
    /**
     * Holds the five model radios plus rdMotorista4, so at most one model is selected at a time.
     * rdMotorista4 is selected in initComponents but is placed in no layout. It only holds the
     * initial selection until the constructor selects rdModelo1.
     */
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Ordering group. In ok, the one selected radio decides which lpi column is appended after
     * "order by".
     */
    private ButtonGroup buttonGroup1;
    private JCheckBox chkObservacao;
    private JCheckBox chkRecibo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdCodigo;
    private JRadioButton rdMaterial;
    private JRadioButton rdMemorial;
    private JRadioButton rdModelo1;
    private JRadioButton rdModelo2;
    private JRadioButton rdModelo3;
    private JRadioButton rdModelo4;
    private JRadioButton rdModelo5;
    private JRadioButton rdMotorista4;
    private JRadioButton rdQuantidade;
    private JComboBox txtFornecedores;
    /**
     * Hidden by the constructor right after initComponents, but the layout still places it beside
     * jLabel3.
     */
    private JLabel txtIdModalidade;
    private JLabel txtModalidade;
    private JLabel txtNProcesso;
    private JTextArea txtObjeto;
    private JLabel txtProcesso;
    /**
     * The constructor stores acesso and takes transacao from acesso.getConexao(). preencherCombo
     * calls acesso.getConexao() again instead of using transacao.
     */
    private Acesso acesso;
    private Connection transacao;


    
    
    /**
     * Same action as the Visualizar button: ok(true), which asks the report to be previewed rather
     * than printed.
     */
    @Override
    protected void eventoF7(){
        ok(true);
    }
    
      
    /**
     * Builds every widget and layout. It must run before any other method touches a field, which
     * is why the constructor calls it first. It produces three stacked areas: the header jPanel1,
     * the body pnlCorpo with the process data, supplier combo, Modelo panel and Ordenação panel,
     * and the button bar jPanel2.
     */
    private void initComponents() {
        Group = new ButtonGroup();
        rdMotorista4  = new JRadioButton();
        buttonGroup1 = new ButtonGroup();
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
        jLabel8 = new JLabel();
        txtFornecedores = new JComboBox<>();
        jLabel1 = new JLabel();
        txtNProcesso = new JLabel();
        jLabel3 = new JLabel();
        txtProcesso = new JLabel();
        jLabel4 = new JLabel();
        txtModalidade = new JLabel();
        txtIdModalidade = new JLabel();
        txtObjeto = new JTextArea();
        jLabel5 = new JLabel();
        jPanel3 = new JPanel();
        rdModelo1 = new JRadioButton();
        rdModelo2 = new JRadioButton();
        chkObservacao = new JCheckBox();
        chkRecibo = new JCheckBox();
        rdModelo3 = new JRadioButton();
        rdModelo4 = new JRadioButton();
        rdModelo5 = new JRadioButton();
        jPanel5 = new JPanel();
        rdCodigo = new JRadioButton();
        rdMaterial = new JRadioButton();
        rdQuantidade = new JRadioButton();
        rdMemorial = new JRadioButton();
        jSeparator2 = new JSeparator();

        // rdMotorista4 joins the model group and starts selected, so the group never starts empty.
        // It gets no parent panel, so it never appears on screen.
        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing the window disposes it, the same way fechar does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(249, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Impressão do Memorial Descritivo");
        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");
        // The image must exist on the classpath. Otherwise getResource returns null and building
        // the ImageIcon fails while the dialog is being built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Header layout: the title and subtitle stack at the left, and a stretchable gap pushes
        // the icon to the right, 39 pixels from the edge.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 118, Short.MAX_VALUE).add(jLabel6).add(39, 39, 39)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel6).add(jPanel1Layout.createSequentialGroup().add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel2))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button forwards to a private handler, so the mouse and the F-key overrides end in
        // the same calls.
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        btnVisualizar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }


        });




        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Button bar layout: Imprimir, Visualizar and Cancelar sit in a row after a 24-pixel
        // indent, with jSeparator3 spanning the full width above them.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(24, 24, 24).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(2, jSeparator3, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(13, 13, 13)));
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        pnlCorpo.setBackground(new Color(249, 250, 255));
        pnlCorpo.setPreferredSize(new Dimension(409, 450));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        jLabel8.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setText("Fornecedor:");
        txtFornecedores.setBackground(new Color(250, 250, 255));
        txtFornecedores.setFont(new Font("Bitstream Vera Sans", 1, 11));
        txtFornecedores.setForeground(new Color(0, 0, 102));
        // Forwards selection changes to txtFornecedoresItemStateChanged, which has an empty body.
        // Filling and clearing the combo in preencherCombo therefore changes nothing else.
        txtFornecedores.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                txtFornecedoresItemStateChanged(evt);
            }
        });
        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new Color(153, 0, 0));
        jLabel1.setText("Processo:");
        txtNProcesso.setFont(new Font("Dialog", 1, 11));
        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setForeground(new Color(153, 0, 0));
        jLabel3.setText("Número:");
        txtProcesso.setFont(new Font("Dialog", 1, 11));
        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setForeground(new Color(153, 0, 0));
        jLabel4.setText("Modalidade:");
        txtModalidade.setFont(new Font("Dialog", 1, 11));
        // txtIdModalidade keeps its placeholder text "m" but is hidden by the constructor.
        txtIdModalidade.setFont(new Font("Bitstream Vera Sans", 0, 11));
        txtIdModalidade.setText("m");
        // txtObjeto is a display-only area: it can't be edited, takes no focus and has no border,
        // so it reads like a label that can wrap several lines.
        txtObjeto.setEditable(false);
        txtObjeto.setBackground(new Color(249, 250, 255));
        txtObjeto.setColumns(20);
        txtObjeto.setFont(new Font("Dialog", 1, 11));
        txtObjeto.setRows(5);
        txtObjeto.setBorder(null);
        txtObjeto.setFocusable(false);
        txtObjeto.setRequestFocusEnabled(false);
        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setForeground(new Color(153, 0, 0));
        jLabel5.setText("Objeto:");
        jPanel3.setBackground(new Color(249, 250, 255));
        // The Modelo panel holds the five layout choices and the two extra-print check boxes.
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Modelo", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
        jPanel3.setFont(new Font("Bitstream Vera Sans", 1, 11));
        rdModelo1.setBackground(new Color(249, 250, 255));
        // Adding each model radio to Group makes selecting one clear the others. ok depends on
        // this, because it tests them with independent if statements.
        Group.add(rdModelo1);
        rdModelo1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo1.setText("Modelo 1 (Retrato)");
        rdModelo1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo1.setHorizontalAlignment(SwingConstants.CENTER);
        rdModelo1.setMargin(new Insets(0, 0, 0, 0));
        rdModelo2.setBackground(new Color(249, 250, 255));
        Group.add(rdModelo2);
        rdModelo2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo2.setText("Modelo 2 (Paisagem)");
        rdModelo2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo2.setHorizontalAlignment(SwingConstants.CENTER);
        rdModelo2.setMargin(new Insets(0, 0, 0, 0));
        chkObservacao.setBackground(new Color(249, 250, 255));
        chkObservacao.setFont(new Font("Bitstream Vera Sans", 0, 11));
        chkObservacao.setText("Imprimir Observação");
        chkObservacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkObservacao.setHorizontalAlignment(SwingConstants.CENTER);
        chkObservacao.setMargin(new Insets(0, 0, 0, 0));
        chkRecibo.setBackground(new Color(249, 250, 255));
        chkRecibo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        chkRecibo.setText("Imprimir Recibo");
        chkRecibo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkRecibo.setHorizontalAlignment(SwingConstants.CENTER);
        chkRecibo.setMargin(new Insets(0, 0, 0, 0));
        rdModelo3.setBackground(new Color(249, 250, 255));
        Group.add(rdModelo3);
        rdModelo3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo3.setText("Modelo 3 (Retrato)");
        rdModelo3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo3.setHorizontalAlignment(SwingConstants.CENTER);
        rdModelo3.setMargin(new Insets(0, 0, 0, 0));
        // Models 3, 4 and 5 forward clicks to handlers with empty bodies. The selection itself is
        // read later by ok.
        rdModelo3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdModelo3ActionPerformed(evt);
            }
        });
        rdModelo4.setBackground(new Color(249, 250, 255));
        Group.add(rdModelo4);
        rdModelo4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo4.setText("Modelo 4 (Retrato)");
        rdModelo4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo4.setHorizontalAlignment(SwingConstants.CENTER);
        rdModelo4.setMargin(new Insets(0, 0, 0, 0));
        rdModelo4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdModelo4ActionPerformed(evt);
            }
        });
        rdModelo5.setBackground(new Color(249, 250, 255));
        Group.add(rdModelo5);
        rdModelo5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo5.setText("Modelo 5 (Paisagem)");
        rdModelo5.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo5.setHorizontalAlignment(SwingConstants.CENTER);
        rdModelo5.setMargin(new Insets(0, 0, 0, 0));
        rdModelo5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdModelo5ActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Modelo layout, horizontal part: models 1 and 4 share a left column, models 2 and 3
        // follow model 1 on the first row, and model 5 follows model 4.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().add(chkRecibo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(chkObservacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING, false).add(1, rdModelo4, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE).add(1, rdModelo1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().add(19, 19, 19).add(rdModelo2).add(4, 4, 4).add(rdModelo3, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)).add(jPanel3Layout.createSequentialGroup().addPreferredGap(1).add(rdModelo5, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Vertical part: the row with models 1 to 3, then the row with models 4 and 5 at a fixed
        // height of 30, then the Recibo and Observação check boxes.
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdModelo1).add(rdModelo2).add(rdModelo3)).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdModelo4, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE).add(rdModelo5, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)).addPreferredGap(1).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(chkRecibo).add(chkObservacao))));
        jPanel5.setBackground(new Color(249, 250, 255));
        // Ordenação panel: its four radios in buttonGroup1 pick the single column appended to the
        // item query's ORDER BY.
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Ordenação", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
        rdCodigo.setBackground(new Color(249, 250, 255));
        buttonGroup1.add(rdCodigo);
        rdCodigo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdCodigo.setText("Código de Material");
        rdCodigo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdCodigo.setHorizontalAlignment(SwingConstants.CENTER);
        rdCodigo.setMargin(new Insets(0, 0, 0, 0));
        // rdCodigo forwards clicks to an empty handler. Only its selected state matters, and ok
        // reads that.
        rdCodigo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdCodigoActionPerformed(evt);
            }
        });
        rdMaterial.setBackground(new Color(249, 250, 255));
        buttonGroup1.add(rdMaterial);
        rdMaterial.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdMaterial.setText("Material");
        rdMaterial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMaterial.setHorizontalAlignment(SwingConstants.CENTER);
        rdMaterial.setMargin(new Insets(0, 0, 0, 0));
        rdQuantidade.setBackground(new Color(249, 250, 255));
        buttonGroup1.add(rdQuantidade);
        rdQuantidade.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdQuantidade.setText("Quantidade");
        rdQuantidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdQuantidade.setHorizontalAlignment(SwingConstants.CENTER);
        rdQuantidade.setMargin(new Insets(0, 0, 0, 0));
        rdMemorial.setBackground(new Color(249, 250, 255));
        buttonGroup1.add(rdMemorial);
        rdMemorial.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdMemorial.setText("Memorial");
        rdMemorial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMemorial.setHorizontalAlignment(SwingConstants.CENTER);
        rdMemorial.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The four ordering radios sit in one row; rdMemorial and rdQuantidade are fixed at 85
        // pixels wide each.
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(rdCodigo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(11, 11, 11).add(rdMaterial).add(18, 18, 18).add(rdMemorial, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(rdQuantidade, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(rdCodigo).add(rdQuantidade).add(rdMemorial).add(rdMaterial)).addContainerGap(22, Short.MAX_VALUE)));
        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Body layout: the trailing-aligned captions are paired with their value labels, followed
        // by the supplier caption and combo, then the Ordenação and Modelo panels stretched to the
        // full width.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1).addPreferredGap(LayoutStyle.RELATED).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel5).add(jLabel4).add(pnlCorpoLayout.createSequentialGroup().add(txtIdModalidade).addPreferredGap(LayoutStyle.RELATED).add(jLabel3)).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(txtNProcesso).add(txtModalidade).add(txtProcesso).add(txtObjeto, GroupLayout.PREFERRED_SIZE, 281, GroupLayout.PREFERRED_SIZE))).add(jLabel8).add(txtFornecedores, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(2, jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(2, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addContainerGap()));
        // Vertical order in the body: process rows, object, supplier caption and combo, the Modelo
        // panel, then the Ordenação panel. The order is different from the horizontal one.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(txtProcesso)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3).add(txtNProcesso).add(txtIdModalidade)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(txtModalidade)).addPreferredGap(LayoutStyle.RELATED)).add(1, pnlCorpoLayout.createSequentialGroup().add(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).add(66, 66, 66))).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel5).add(txtObjeto, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)).addPreferredGap(1).add(jLabel8).add(8, 8, 8).add(txtFornecedores, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(36, Short.MAX_VALUE)));
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1, GroupLayout.PREFERRED_SIZE, 409, GroupLayout.PREFERRED_SIZE).add(pnlCorpo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jPanel2, GroupLayout.PREFERRED_SIZE, 409, GroupLayout.PREFERRED_SIZE));
        // The body gets a fixed height of 363 - 12 = 351 pixels, between the header and button
        // bar, with no gaps.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(0, 0, 0).add(pnlCorpo, GroupLayout.PREFERRED_SIZE, 363 - 12, GroupLayout.PREFERRED_SIZE).add(0, 0, 0).add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        // The explicit size of 425 by 504 sets the window's final size.
        // setLocationRelativeTo(null) centers the dialog on the screen.
        setSize(new Dimension(425, 504));
        setLocationRelativeTo(null);
    }


    /**
     * Intentionally empty. Changing the supplier has no immediate effect; the choice is read when
     * ok runs.
     */
    private void txtFornecedoresItemStateChanged(ItemEvent evt) {


    }

    /**
     * Visualizar passes true to ok, so the report is previewed.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Closes without printing anything.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Imprimir passes false to ok, so the report is printed instead of previewed.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }
    private void rdCodigoActionPerformed(ActionEvent evt) {
    }

    private void rdModelo3ActionPerformed(ActionEvent evt) {
    }

    private void rdModelo4ActionPerformed(ActionEvent evt) {

    }

    private void rdModelo5ActionPerformed(ActionEvent evt) {

    }
    
    /**
     * F5 matches the Cancelar button and closes the dialog.
     */
    @Override
    protected void eventoF5(){
        fechar();
    }
    
    /**
     * F6 matches the Imprimir button: ok(false).
     */
    @Override
    protected void eventoF6(){
        ok(false);
    }

    /**
     * Empty means no process has been chosen yet. The search callback resets it to empty when it
     * gets a null process.
     */
    private String id_processo = "";
    /**
     * -1 marks no modality. It is concatenated as a number into the SQL in preencherLabels,
     * preencherCombo and ok.
     */
    private int id_modalidade = -1;
    /**
     * The "." defaults are what ok passes when preencherLabels never found a process row. They are
     * not reset when a later lookup finds no row, so the values from the previous process remain.
     */
    private String data_julgamento = ".";
    private String hora_julgamento = ".";
    private String prazo_pagto = ".";
    private String validade = ".";
    private String prazo_entrega = ".";
    /**
     * Filled from obs_memorial and sent as param_vet[16] only when chkObservacao is checked.
     */
    private String obs_memorial = "";

    /**
     * Order matters here. transacao must be set before initComponents and the loaders run, and the
     * labels and combo must exist before a process is loaded. The default selections are applied
     * after loading.
     */
    public RltMemorialDescritivo(Acesso acesso) {
        super(null,true);
         this.acesso=acesso;
        this.transacao=acesso.getConexao();
        
        initComponents();
        txtIdModalidade.setVisible(false);
        
        // With a process already chosen in Global.processo, the search dialog is skipped.
        // preencherLabels runs before preencherCombo because the combo query reads the id fields
        // that preencherLabels stores.
        if(Global.processo != null){
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
            preencherCombo();
        }else{
            buscarProcesso();
        }
        
        // Selecting rdModelo1 clears rdMotorista4 in Group. Selecting rdMaterial makes the default
        // ordering lpi.descricao.
        rdModelo1.setSelected(true);
        rdMaterial.setSelected(true);
     
    }
        
    /**
     * Opens DlgBuscaProcesso on transacao with a callback. A null result clears the labels and
     * ids, so ok later refuses to print because txtNProcesso is empty. A chosen process fills the
     * labels and then the combo, in the same order as the constructor.
     */
    private void buscarProcesso(){
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {
            @Override
            public void acao(DlgBuscaProcesso.Processo processo) {
                if(processo == null){
                    txtProcesso.setText("");
                    txtNProcesso.setText("");
                    txtModalidade.setText("");
                    id_processo = "";
                    id_modalidade = -1;
                }else{
                    preencherLabels(processo.getId_processo(), processo.getId_modalidade());
                    preencherCombo();
                }
            }
        });
        
        ((DlgBuscaProcesso)dlg).setExibirProcessosComItens(true);
        
        dlg.setVisible(true);
    }

    /**
     * Loads one process row matching id_processo, id_modalidade, Global.Orgao.id and
     * Global.exercicio, shows its fields, and caches the values ok needs. It then looks up the
     * modality name in a separate query that runs even if the first one failed. Exceptions are
     * printed and the labels are left as they were.
     */
    private void preencherLabels(String id_processo, int id_modalidade) {

        String sql = "select " +
                         "processo, " +
                         "objeto, " +
                         "dt_ent_envelopes, " +
                         "hr_ent_envelopes, " +
                         "prazo_pagto, " +
                         "validade, " +
                         "prazo_entrega, " +
                         "obs_memorial " +
                         "from obtanix_processo " +
                         "where id_processo=? " +
                         "and id_modalidade = "+id_modalidade+" " +
                         "and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " " +
                         "and id_exercicio=" + Global.exercicio;

        try {

            // Only id_processo is bound as a parameter; the other filters are already part of the
            // SQL text.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, id_processo);
            ResultSet qry = ps.executeQuery();
            if (qry.next()) {

                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
                
                // The date and time are converted by Util and then reused by ok for both the
                // memorial report and the receipt.
                data_julgamento = Util.parseSqlToBrDate(qry.getDate(3));
                hora_julgamento = Util.parseSqlToBrTime(qry.getTime(4));
                
                // Adding "" turns a SQL NULL into the text "null"; for example, a NULL prazo_pagto
                // is stored as "null". validade uses getInt, so a NULL becomes 0 and is stored as
                // "0".
                prazo_pagto = qry.getString(5)+"";
                validade = qry.getInt(6)+"";
                prazo_entrega = qry.getString(7)+"";
                
                obs_memorial = qry.getString(8);
            }else{
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // The masked number and both ids are set whether or not a row was found. The non-empty
            // txtNProcesso is what later lets ok proceed.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            // The statement is closed first and then the result set, releasing both.
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // id_modalidade is concatenated straight into the text, with no bound parameter.
        sql = "select nome from obtanix_modalidade "
                + "where id_modalidade =" + id_modalidade;

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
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
     * Fills the supplier combo with suppliers that are proponents in the current process, ordered
     * by name. Each item is a Valor whose alias is the name and whose value is the id. The method
     * reads id_processo and id_modalidade, so it must run after those are set. Unlike
     * preencherLabels, it rethrows any failure as a RuntimeException.
     */
    private void preencherCombo() {

        // Clearing first keeps suppliers of a previously loaded process out of the list.
        txtFornecedores.removeAllItems();

        try {
            String sql = "SELECT f.id_fornecedor, f.nome FROM fornecedor f inner join obtanix_proponente lp on f.id_orgao = lp.id_orgao and f.id_fornecedor = lp.id_fornecedor and lp.id_exercicio=" + Global.exercicio + " and "
                    + "lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " and "
                    + "lp.id_modalidade=" + id_modalidade + " and "
                    + "lp.id_processo=" + Util.quotarStr(id_processo) + " "                    
                    + "order by nome";

            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            int i = 0;
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtFornecedores.addItem(valor);
                // i counts the items in the order they are added, so ht1 gets the combo index of
                // each id. For example, the third supplier returned is stored with value 2.
                ht1.put(qry.getInt(1), i++);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } 
         // Leaves no supplier selected. ok then uses the per-item query and the Item report files
         // unless the user picks a supplier.
         txtFornecedores.setSelectedIndex(-1);
        }
      
    /**
     * Releases the dialog. It is used by Cancelar, F5, and at the end of ok.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Checks that a process is loaded, then builds the parameters, query and report path from the
     * current selections. It prints or previews the report, optionally prints a receipt, and
     * closes the dialog. visualizar is passed on to emitir unchanged.
     */
    private void ok(Boolean visualizar) {

        // An empty txtNProcesso means no process; the dialog shows a message and stays open.
        if (txtNProcesso.getText().length() == 0) {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }

        // Slots 0 to 4 hold the process, 5 to 12 the supplier, 13 to 15 the payment, validity and
        // delivery terms, and 16 the observation. Slots 5 to 12 stay null when no supplier is
        // selected.
        String[] param_vet = new String[17];

        //Processo
        param_vet[0] = txtProcesso.getText();
        param_vet[1] = txtModalidade.getText();
        param_vet[2] = txtNProcesso.getText();
        param_vet[3] = data_julgamento;
        param_vet[4] = hora_julgamento;
        
        param_vet[13]= prazo_pagto;
        param_vet[14]= validade;
        param_vet[15]= prazo_entrega;
        
        if (chkObservacao.isSelected()) {
            param_vet[16] = obs_memorial;
        } else {
            param_vet[16] = "";
        }
        //Fornecedor
        if (txtFornecedores.getSelectedItem() != null) {

            try {
                String sql = "SELECT nome, ENDERECO, NUMERO, CPF_CNPJ, INS_ESTADUAL, cidade, estado, cep, fone_ddd, fone FROM FORNECEDOR WHERE ID_FORNECEDOR=" + ((Valor) txtFornecedores.getSelectedItem()).getValor()+" and id_orgao="+Util.quotarStr(Global.Orgao.id);
                System.out.println(sql);
                ResultSet qry = transacao.createStatement().executeQuery(sql);
                qry.next();

                param_vet[5] = qry.getString(1);
                param_vet[6] = qry.getString(4);
                // The address is combined with its number, so "Rua A" with number 15 gives "Rua A,
                // 15". A NULL number becomes 0 through getInt.
                param_vet[7] = qry.getString(2) + ", " + qry.getInt(3);
                param_vet[8] = qry.getString(5);
                param_vet[9] = qry.getString(6);
                param_vet[10] = qry.getString(7);
                param_vet[11] = qry.getString(8);
                // The phone is formatted as "(ddd) number", for example "(11) 5555".
                param_vet[12] = "(" + qry.getString(9) + ") " + qry.getString(10);
                qry.getStatement().close();
            } catch (Exception e) {
            }
        }

        String sql;
        // With a supplier selected, the items are joined to that supplier's quotes to add
        // fabricante and anvisa. Without one, only the process items are listed. Both queries end
        // in "order by" so that the column can be appended next.
        if (txtFornecedores.getSelectedItem() != null) {

            sql = "select lpi.unidade, "
                    + "lpi.descricao, " 
                    + "lpi.quantidade, "
                    + "lpi.ordem, "
                    + "lpi.referencia, "
                    + "lpi.id_material, "
                    + "lc.fabricante,"
                    + "lc.anvisa "
                    + "from obtanix_processo_item lpi "
                    + "inner join obtanix_cotacao lc on lpi.id_processo_item = lc.id_processo_item and lpi.id_processo = lc.id_processo "
                    + "where lpi.id_processo=" + Util.quotarStr(id_processo) + " "
                    + "and lpi.id_modalidade=" + id_modalidade + " "
                    + "and lpi.id_exercicio=" + Global.exercicio+" "
                    + "and lc.id_fornecedor = " + ((Valor) txtFornecedores.getSelectedItem()).getValor()+" "
                    + "and lpi.id_orgao=" + Util.quotarStr(Global.Orgao.id)+" "
                    + "order by";
        } else {

            sql = "select lpi.unidade, "
                    + "lpi.descricao, " 
                    + "lpi.quantidade, "
                    + "lpi.ordem, "
                    + "lpi.referencia, "
                    + "lpi.id_material "
                    + "from obtanix_processo_item lpi "                    
                    + "where lpi.id_processo=" + Util.quotarStr(id_processo) + " "
                    + "and lpi.id_modalidade=" + id_modalidade + " "
                    + "and lpi.id_exercicio=" + Global.exercicio+" "
                    + "and lpi.id_orgao=" + Util.quotarStr(Global.Orgao.id)+" "
                    + "order by";
        }

        // Only one ordering radio can be selected, so one column is appended. For example, with
        // rdQuantidade the query ends in "order by lpi.quantidade".
        if (rdCodigo.isSelected()) {
            sql += " lpi.id_material";
        }

        if (rdMaterial.isSelected()) {
            sql += " lpi.descricao";
        }

        if (rdQuantidade.isSelected()) {
            sql += " lpi.quantidade";
        }

        if (rdMemorial.isSelected()) {
            sql += " lpi.ordem";
        }
        
       
        

        // The path starts at the Modelo 1 file and each later check overrides it. The file names
        // don't follow the radio numbers: Modelo 2 uses the _3 file and Modelo 3 uses the _2 file.
        String caminho_relatorio = null;

        if (txtFornecedores.getSelectedItem() != null) {

            caminho_relatorio = "/rpt/memorial_descritivo.jasper";

            if (rdModelo2.isSelected()) {
                caminho_relatorio = "/rpt/memorial_descritivo_3.jasper";
            }

            if (rdModelo3.isSelected()) {
                caminho_relatorio = "/rpt/memorial_descritivo_2.jasper";
            }

            if (rdModelo4.isSelected()) {
                caminho_relatorio = "/rpt/memorial_descritivo_4.jasper";
            }

            if (rdModelo5.isSelected()) {
                // When Global.utilizarBPS is set, the process's objeto_obtanix value picks the
                // variant: 5 or 6 selects the BPS file and any other value selects the plain
                // Modelo 5 file. If the query throws, the error is logged and the path stays at
                // memorial_descritivo.jasper.
                if (Global.utilizarBPS) {
                    String sqlbps = "select objeto_obtanix from obtanix_processo lp where lp.id_processo = "+Util.quotarStr(id_processo);

                    try {
                        ResultSet qry = transacao.createStatement().executeQuery(sqlbps);

                        qry.next();

                        if (qry.getInt(1) == 5 || qry.getInt(1) == 6) {
                            caminho_relatorio = "/rpt/memorial_descritivo_5BPS.jasper";
                        } else {
                            caminho_relatorio = "/rpt/memorial_descritivo_5.jasper";
                        }
                    } catch (SQLException ex) {
                        Logger.getLogger(RltMemorialDescritivo.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    caminho_relatorio = "/rpt/memorial_descritivo_5.jasper";
                }
            }

        } 
        else 
        {

            // This branch mirrors the supplier branch above, using the Item-suffixed files.
            caminho_relatorio = "/rpt/memorial_descritivoItem.jasper";

            if (rdModelo2.isSelected()) {
                caminho_relatorio = "/rpt/memorial_descritivo_3Item.jasper";
            }

            if (rdModelo3.isSelected()) {
                caminho_relatorio = "/rpt/memorial_descritivo_2Item.jasper";
            }

            if (rdModelo4.isSelected()) {
                caminho_relatorio = "/rpt/memorial_descritivo_4Item.jasper";
            }

            if (rdModelo5.isSelected()) {
                
                // This is the same BPS check as in the supplier branch. On failure the path stays
                // at memorial_descritivoItem.jasper.
                if (Global.utilizarBPS) {
                    String sqlbps = "select objeto_obtanix from obtanix_processo lp where lp.id_processo = "+Util.quotarStr(id_processo);

                    try {
                        ResultSet qry = transacao.createStatement().executeQuery(sqlbps);

                        qry.next();

                        if (qry.getInt(1) == 5 || qry.getInt(1) == 6) {
                            caminho_relatorio = "/rpt/memorial_descritivo_5BPSItem.jasper";
                        } else {
                            caminho_relatorio = "/rpt/memorial_descritivo_5Item.jasper";
                        }
                    } catch (SQLException ex) {
                        Logger.getLogger(RltMemorialDescritivo.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    caminho_relatorio = "/rpt/memorial_descritivo_5Item.jasper";
                }
            }
        }
        
        // Both report objects are built with the same query, parameters and path, but only one is
        // emitted. A selected supplier uses RptMemorialDescritivo and no supplier uses
        // RptMemorialDescritivoItem.
        RptMemorialDescritivoItem rpt1 = new RptMemorialDescritivoItem(acesso, sql, param_vet, caminho_relatorio);
        RptMemorialDescritivo rpt2 = new RptMemorialDescritivo(acesso, sql, param_vet, caminho_relatorio);

        // A failure during emission is printed and does not stop the receipt step or the closing
        // of the dialog.
        try {
            if (txtFornecedores.getSelectedItem() != null) {
                rpt2.emitir(visualizar);
            } else {
                rpt1.emitir(visualizar);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A receipt is printed only when a supplier is selected and chkRecibo is checked. Its
        // query reuses sql after the report has been emitted.
        if (txtFornecedores.getSelectedIndex() > -1) {
            if (chkRecibo.isSelected()) {

                sql = "SELECT nome, ENDERECO, NUMERO, CPF_CNPJ, INS_ESTADUAL, ID_FORNECEDOR, CIDADE FROM FORNECEDOR WHERE ID_FORNECEDOR=" + ((Valor) txtFornecedores.getSelectedItem()).getValor()+" and id_orgao="+Util.quotarStr(Global.Orgao.id);

                // Only slots 0 to 3 are filled, so slot 4 is passed as null.
                String[] param_vet_recibo = new String[5];

                param_vet_recibo[0] = txtNProcesso.getText();
                param_vet_recibo[1] = txtProcesso.getText();
                param_vet_recibo[2] = data_julgamento;
                param_vet_recibo[3] = hora_julgamento;

                RptRecibo rpt_recibo = new RptRecibo(acesso, sql, param_vet_recibo, true);

                try {
                    // The receipt always receives false from emitir, whatever value visualizar had
                    // for the main report.
                    rpt_recibo.emitir(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The dialog closes after every run that passed the process check, whether or not emission
        // succeeded.
        fechar();

    }
    


}
