/*
 * Modal report dialog for a chosen process. It loads the process's labels, phase flag and type
 * from the database, then builds SQL text based on the selected "Modelo" radio button and hands it
 * to a report object. A process comes from Global.processo when the dialog opens, or otherwise
 * from the DlgBuscaProcesso search dialog. preencherLabels stores id_processo, id_modalidade and
 * tipoObtanix in fields, and ok() reads them later, so a process must be loaded before ok() can
 * build anything. The Imprimir and Visualizar buttons and the F6 and F7 keys all run ok();
 * Cancelar and F5 run fechar(). Model 6 goes to RptAdjudicacao with only a report path, and every
 * other model goes to RptJulgamento with the assembled queries.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog and overrides its eventoF5, eventoF6 and eventoF7 hooks, so function keys
 * reach the same actions as the buttons whose captions name those keys.
 */
public class RltJulgamento extends HotkeyDialog {

	/**
	 * Kept so that ok() can fetch a connection from it again when it builds the report objects.
	 */
	private final Acesso acesso;
	/**
	 * Connection fetched once in the constructor and shared by every lookup query in this dialog
	 * and by the search dialog.
	 */
	private final Connection transacao;
	/**
	 * Empty until a process is loaded. preencherLabels sets it even when the process row is not
	 * found, and the search callback resets it to an empty string when it receives null.
	 */
	private String id_processo = "";
	/**
	 * Stays -1 while no process is loaded. The value is concatenated as a bare number into every
	 * WHERE clause that ok() builds.
	 */
	private int id_modalidade = -1;
	/**
	 * Read only in ok(). The value "5" switches every report path to its "P" variant, and a null
	 * read from the database is replaced with "2" before any comparison.
	 */
	private String tipoObtanix = "";

	
    /**
     * Phase buttons start hidden and become visible only when preencherLabels finds APLICAR_LEI
     * set to "S". The process comes from Global.processo when it is set; otherwise the search
     * dialog opens at once.
     */
    public RltJulgamento(Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        initComponents();
        
        // Hiding these first matters because ok() adds a phase filter only for a button that is
        // both visible and selected. A process without the flag therefore never gets a fase
        // condition.
        rdFase1.setVisible(false);
        rdFase2.setVisible(false);
        
        if (Global.processo != null) {
        	preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
        }
        else {
        	buscarProcesso();
        }
        // Group began with the hidden rdMotorista4 selected, so this line makes rdModelo1 the
        // default choice. Without it, no visible model would be selected and ok() would fall
        // through to the default ordering with no ORDER BY clause.
        rdModelo1.setSelected(true);
    }
    
    /**
     * F7 does exactly what the Visualizar button does.
     */
    protected void eventoF7() {
    	ok();
    }
   


    /**
     * Builds three regions: a title band in the north, a button bar in the south and the
     * process/model body in the center. Listeners are wired here to the private handlers below.
     */
    private void initComponents() {
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        GroupFase = new ButtonGroup();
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
        jLabel5 = new JLabel();
        lblBuscarProcesso = new EddyLinkLabel();
        jPanel3 = new JPanel();
        rdModelo1 = new JRadioButton();
        rdModelo2 = new JRadioButton();
        rdModelo3 = new JRadioButton();
        rdModelo4 = new JRadioButton();
        rdModelo5 = new JRadioButton();
        rdModelo6 = new JRadioButton();
        rdModelo7 = new JRadioButton();
        rdModelo8 = new JRadioButton();
        rdModelo9 = new JRadioButton();
        rdModelo10 = new JRadioButton();
        txtObjeto = new EddydataLabel();
        jLabel7 = new JLabel();
        txtData = new EddyFormattedTextField();
        rdFase1 = new JRadioButton();
        rdFase2 = new JRadioButton();

        // rdMotorista4 is added to Group and selected, but it is never placed in any layout. It is
        // therefore invisible, and it only holds the group's selection until the constructor
        // selects rdModelo1.
        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(250, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Listagem dos Proponentes Vencedores");
        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        // Title band layout: title and subtitle stacked on the left, the print icon pinned to the
        // right edge.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel2).add(labTitulo, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel2).add(0, 0, Short.MAX_VALUE)).add(2, jPanel1Layout.createSequentialGroup().add(0, 0, Short.MAX_VALUE).add(jLabel6))).addContainerGap()));
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a private handler, which in turn calls ok() or fechar().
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
      
        // Button bar: Imprimir, Visualizar and Cancelar sit in a row after a fixed 22-pixel
        // indent, under a separator stretched across the panel width.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(22, 22, 22).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(jSeparator3, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).add(14, 14, 14).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(13, 13, 13)));
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(250, 250, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new Color(153, 0, 0));
        jLabel1.setText("Processo:");
        txtNProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setForeground(new Color(153, 0, 0));
        jLabel3.setText("Número:");
        txtProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setForeground(new Color(153, 0, 0));
        jLabel4.setText("Modalidade:");
        txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setForeground(new Color(153, 0, 0));
        jLabel5.setText("Objeto:");
        lblBuscarProcesso.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });
        jPanel3.setBackground(new Color(250, 250, 255));
        // The "Modelo" panel holds the ten model radios, all in Group, so exactly one of them (or
        // the hidden rdMotorista4) is selected at a time.
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Modelo", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
        rdModelo1.setBackground(new Color(250, 250, 255));
        Group.add(rdModelo1);
        rdModelo1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo1.setText("Modelo 1 - Fornecedor 1");
        rdModelo1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo2.setBackground(new Color(250, 250, 255));
        Group.add(rdModelo2);
        rdModelo2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // setLabel sets the button caption the same way setText does.
        rdModelo2.setLabel("Modelo 2 - Item(Nome)");
        rdModelo3.setBackground(new Color(250, 250, 255));
        Group.add(rdModelo3);
        rdModelo3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo3.setText("Modelo 3 - Separado");
        rdModelo3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdModelo3ActionPerformed(evt);
            }
        });
        
        rdModelo4.setBackground(new Color(250, 250, 255));
        Group.add(rdModelo4);
        rdModelo4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo4.setText("Modelo 4 - RCMS");
        rdModelo4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdModelo4ActionPerformed(evt);
            }
        });
        rdModelo5.setBackground(new Color(250, 250, 255));
        Group.add(rdModelo5);
        rdModelo5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo5.setText("Modelo 5 - Classificação");
        rdModelo5.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdModelo5ActionPerformed(evt);
            }
        });
        rdModelo6.setBackground(new Color(250, 250, 255));
        Group.add(rdModelo6);
        rdModelo6.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo6.setText("Modelo 6 - Adjudicação");
        rdModelo6.setToolTipText("Modelo 6 - Fornecedor 2");
        rdModelo6.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdModelo6ActionPerformed(evt);
            }
        });
        rdModelo7.setBackground(new Color(250, 250, 255));
        Group.add(rdModelo7);
        rdModelo7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo7.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo7.setLabel("Modelo 7 - Item(Código)");
        rdModelo7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdModelo7ActionPerformed(evt);
            }
        });
        rdModelo8.setBackground(new Color(250, 250, 255));
        Group.add(rdModelo8);
        rdModelo8.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo8.setText("Modelo 8 - Julgamento");
        rdModelo8.setToolTipText("Modelo 1 - Ordem de Itens");
        rdModelo8.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdModelo8ActionPerformed(evt);
            }
        });
        rdModelo9.setBackground(new Color(250, 250, 255));
        Group.add(rdModelo9);
        rdModelo9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo9.setText("Modelo 9 - Item(por RCMS)");
        rdModelo9.setToolTipText("Modelo 1 - Ordem de Itens");
        rdModelo9.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdModelo9ActionPerformed(evt);
            }
        });
        rdModelo10.setBackground(new Color(250, 250, 255));
        Group.add(rdModelo10);
        rdModelo10.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo10.setText("Modelo 10 - Item(Código do Material)");
        rdModelo10.setToolTipText("Modelo 1 - Ordem de Itens");
        rdModelo10.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdModelo10ActionPerformed(evt);
            }
        });
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        
        // Models 1 to 5 form the left column and models 6 to 10 the right column. The vertical
        // group below pairs them row by row: 1 with 6, 2 with 7, and so on down to 5 with 10.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, rdModelo4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(rdModelo2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(rdModelo3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.TRAILING, rdModelo1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED)).add(jPanel3Layout.createSequentialGroup().add(rdModelo5, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE).add(81, 81, 81))).add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(rdModelo10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false).add(GroupLayout.TRAILING, rdModelo6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.TRAILING, rdModelo7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.TRAILING, rdModelo8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(rdModelo9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdModelo1).add(rdModelo6)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdModelo2).add(rdModelo7)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdModelo3).add(rdModelo8)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdModelo4).add(rdModelo9)).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdModelo5).add(rdModelo10))));
        // txtObjeto shows the process object text at the top, in a monospaced font.
        // centralizar_form counts its "<br>"-separated lines to size the dialog.
        txtObjeto.setVerticalAlignment(SwingConstants.TOP);
        txtObjeto.setFont(new Font("Monospaced", 0, 12));
        txtObjeto.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                txtObjetoComponentResized(evt);
            }
        });
        txtObjeto.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                txtObjetoPropertyChange(evt);
            }
        });
        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setForeground(new Color(153, 0, 0));
        jLabel7.setText("Data Imp.:");
        txtData.setForeground(new Color(0, 0, 255));
        txtData.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // The mask forces a dd/mm/yyyy-shaped entry. ok() reads the text only for model 6, passing
        // it as is to RptAdjudicacao.
        txtData.setMask("##/##/####");
        txtData.setName(""); // NOI18N
        // The phase radios sit in their own GroupFase, so picking a phase never clears the model
        // choice. rdFase1 starts selected.
        rdFase1.setBackground(new Color(250, 250, 255));
        GroupFase.add(rdFase1);
        rdFase1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdFase1.setSelected(true);
        rdFase1.setText("Fase 1");
        rdFase1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFase2.setBackground(new Color(250, 250, 255));
        GroupFase.add(rdFase2);
        rdFase2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdFase2.setText("Fase 2");
        rdFase2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
       
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
      
        // Body layout, top to bottom: the model panel, then date and phase controls, then the
        // right-aligned caption labels with their value labels, and finally the search link at the
        // bottom right.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(2, jSeparator1).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel5).add(jLabel4).add(jLabel3).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtNProcesso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(txtObjeto).add(txtProcesso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(txtModalidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).add(2, pnlCorpoLayout.createSequentialGroup().add(0, 0, Short.MAX_VALUE).add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(10, 10, 10).add(jLabel7).addPreferredGap(LayoutStyle.RELATED).add(txtData, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(rdFase1).addPreferredGap(LayoutStyle.RELATED).add(rdFase2)).add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel7).add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(rdFase1).add(rdFase2)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel1).add(txtProcesso, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel3).add(txtNProcesso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel4).add(txtModalidade, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtObjeto, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE).add(jLabel5)).addPreferredGap(LayoutStyle.RELATED).add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(18, 18, 18)));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        // Fixed starting size, centered on the screen by setLocationRelativeTo(null).
        setSize(new Dimension(507, 484));
        setLocationRelativeTo(null);
    }
    
    /**
     * Clicking the link reopens the search. The chosen result replaces the current process, and a
     * null result clears it.
     */
    private void lblBuscarProcessoMouseClicked(MouseEvent evt) {
    	buscarProcesso();
    }
    
    /**
     * Visualizar and Imprimir both run the same ok() path.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt){
    	ok();
    }

    // interacao do botao cancelar
    private void btnCancelarActionPerformed(ActionEvent evt) {
    	fechar();
    }

    /**
     * Same path as Visualizar and F6.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
    	ok();
    }

    private void rdModelo3ActionPerformed(ActionEvent evt) {
    }

    private void rdModelo4ActionPerformed(ActionEvent evt) {
    }

    private void rdModelo5ActionPerformed(ActionEvent evt) {
    }

    private void txtObjetoComponentResized(ComponentEvent evt) {
    }

    private void txtObjetoPropertyChange(PropertyChangeEvent evt) {
    }

    private void rdModelo6ActionPerformed(ActionEvent evt) {
    }

    private void rdModelo7ActionPerformed(ActionEvent evt) {
    }

    private void rdModelo8ActionPerformed(ActionEvent evt) {
    }

    private void rdModelo9ActionPerformed(ActionEvent evt) {
    }

    private void rdModelo10ActionPerformed(ActionEvent evt) {
    }
    
    /**
     * F5 closes the dialog, matching the Cancelar caption.
     */
    @Override
    protected void eventoF5() {
    	fechar();    	
    }
    
    /**
     * F6 matches the Imprimir caption and runs ok().
     */
    @Override
    protected void eventoF6() {
    	ok();
    }
    
    /**
     * Opens the search dialog on the shared connection. The callback either clears the process
     * fields or reloads everything through preencherLabels. Clearing blanks txtNProcesso, so ok()
     * will refuse to run until another process is chosen. txtObjeto, tipoObtanix and the phase
     * button visibility are left as they were.
     */
    private void buscarProcesso() {
		DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {
			@Override
			public void acao(DlgBuscaProcesso.Processo processo) {
				// A null result blanks the three labels and resets both ids to their "nothing
				// loaded" values.
				if (processo == null) {
					txtProcesso.setText("");
					txtNProcesso.setText("");
					txtModalidade.setText("");
					id_processo = "";
					id_modalidade = -1;
				}
				else {
					preencherLabels(processo.getId_processo(), processo.getId_modalidade());
				}
			}
		});
		dlg.setExibirProcessosComItens(true);
		dlg.setVisible(true);
    }
    
    /**
     * Runs three independent queries, each in its own try block, so a failure in one still lets
     * the others fill their fields. The process and type queries filter by process id, modality,
     * Global.Orgao.id and Global.exercicio; the modality-name query filters by modality id only.
     */
    private void preencherLabels(String id_processo, int id_modalidade) {
    	//labels processo
    	String sql = "select processo, objeto, presidente, membro_01, membro_02, "
                + "\nmembro_03, aplicar_lei "
                + "\nfrom obtanix_processo "
                + "\nleft join obtanix_comissao on obtanix_processo.id_comissao = obtanix_comissao.id_comissao "
                + "\nwhere id_processo = " + Util.quotarStr(id_processo)
                + "\nand id_modalidade = " + id_modalidade + " "
                + "\nand id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "\nand id_exercicio = " + Global.exercicio;
    	try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // Only the first returned row is read. The commission columns are selected, but only
            // processo, objeto and APLICAR_LEI are used.
            if (qry.next()) {
                 txtProcesso.setText(qry.getString(1)); //processo
                 txtObjeto.setText(qry.getString(2));
                 // The phase buttons are shown when the flag is "S" but are not hidden again here.
                 // Loading a later process without the flag leaves them as they were.
                 if ((qry.getString("APLICAR_LEI") != null)
                   && (qry.getString("APLICAR_LEI").equals("S"))) {
                   rdFase1.setVisible(true);
                   rdFase2.setVisible(true);
                 }
            }
            else { //se o processo nao foi encontrado, limpa
            	txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // This line and the two id assignments run whether or not the row was found. ok()
            // therefore proceeds for an id that matched nothing. If the query throws, these steps
            // are skipped and the fields keep their earlier values. The mask, for example, shapes
            // the id into "####/####".
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            // Closing the Statement also closes its ResultSet under JDBC. The following close call
            // on an already closed ResultSet has no effect.
            qry.getStatement().close();
            qry.close();
        }
        catch (Exception e) {
            Util.erro("Falha ao gerar relatório", e);
        }
        
        //label de modalidade
        sql = "select nome from obtanix_modalidade where id_modalidade =" + id_modalidade;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                txtModalidade.setText(qry.getString(1)); //modalidade
            }
            else { //se a modalidade nao foi encontrada, limpa
                txtModalidade.setText("");
            }
            qry.getStatement().close();
            qry.close();
        }
        catch (Exception e) {
            Util.erro("Falha ao gerar relatório", e);
        }
        
        //busca o tipo da obtanix
        sql = "select tipo_obtanix from obtanix_processo lp  where lp.id_processo=" + Util.quotarStr(id_processo) + " "
        	+ " and lp.id_modalidade = " + id_modalidade + " "            							 
        	+ " and lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " "
        	+ " and lp.id_exercicio=" + Global.exercicio;
         try {
             ResultSet qry = transacao.createStatement().executeQuery(sql);
             if (qry.next()) {
                 // getString can return null here. ok() later maps null to "2".
                 tipoObtanix = qry.getString(1);
             }
             else { //se o processo nao foi encontrado, limpa
            	 tipoObtanix = "";
             }
             qry.getStatement().close();
             qry.close();
        }
         catch (Exception e) {
             e.printStackTrace();
        }
         
        
    }
    
    
    /**
     * Disposes the dialog, which matches the DISPOSE_ON_CLOSE setting from initComponents.
     */
    private void fechar() {
    	dispose();
    }

    /**
     * Returns the largest of three ints. Ties resolve toward the later argument: max(5, 5, 3)
     * takes the else branch and returns 5 from second, while max(2, 7, 7) returns third, which is
     * also 7.
     */
    private int max(int first, int second, int third) {
        if (first > second) {
            if (first > third) {
                return first;
            } else {
                return third;
            }
        } else {
            if (second > third) {
                return second;
            } else {
                return third;
            }
        }
    }

    /**
     * Estimates the dialog height as the three panel heights plus 15 pixels per "<br>"-separated
     * line in txtObjeto, then widens the object label until the estimate fits 580 pixels. After
     * that it caps the width and centers the dialog on the screen by hand.
     */
    public void centralizar_form() {
        int height, width, nr_lines;
        String[] lines;
        Dimension dimension;
        int x;
        int y;

        // split on text without any "<br>" returns a single element, and so does an empty string.
        // The estimate therefore always counts at least one line.
        lines = txtObjeto.getText().split("<br>");
        nr_lines = lines.length;
        // Example: panels of 300, 65 and 50 pixels with 12 lines give 300 + 65 + 50 + 180 = 595.
        // That is above 580, so the loop runs.
        height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        width = max(pnlCorpo.getWidth(), jPanel1.getWidth(), jPanel2.getWidth());
        
        // Each pass adds 100 pixels of width to txtObjeto and calls forceResized so the text
        // reflows. The height is then recomputed from the new line count, which means the
        // 100-pixel subtraction only affects the size given to txtObjeto. The loop ends only once
        // the recomputed total is at most 580.
        while (height > (580)) {
            width += 100;
            height -= 100;
            txtObjeto.setSize(width, height);
            txtObjeto.forceResized();
            lines = txtObjeto.getText().split("<br>");
            nr_lines = lines.length;
            height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        }

        // Above 800 pixels of width, the label switches to a 10-point monospaced font, its char
        // size drops by 1.0 and it reflows. The dialog width is clamped to 800.
        if (width > 800) {
            //largura limitada a 800, reduz a fonte
            txtObjeto.setFont(new Font("Monospaced", 0, 10));
            txtObjeto.setCharSize(txtObjeto.getCharSize() - 1.0);            
            txtObjeto.forceResized();
            width = 800;
        }

        // Ten extra pixels are added to the estimated height before the dialog is sized.
        setSize(width, height + 10);

        dimension = getToolkit().getScreenSize();
        // Example: on a 1366-pixel-wide screen with an 800-pixel dialog, x = (1366 - 800) / 2 =
        // 283.
        x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;

        setLocation(x, y);
    }

    /**
     * Builds the main query (sql), a second query for items without a nonzero cotacao price (sql2)
     * and a report path, all depending on the selected model and the loaded process fields. It
     * then hands them to RptJulgamento, or to RptAdjudicacao for model 6.
     */
    private void ok() {
    	// An empty number label means no process is loaded: it was never filled, or the search
    	// callback cleared it.
    	if (txtNProcesso.getText().length() == 0) {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }

        String and_fase = "";
        // The array has fourteen slots, but only the first three are filled here; the others stay
        // null when passed to the report objects.
        String param_vet[] = new String [14];
        String sql;        
        String valor;
        String relatorio; //nome do relatório
        String sql2 = ""; // utilizado para buscar os itens sem lances
        String data = "";
        
        param_vet[0] = txtProcesso.getText(); //processo
        param_vet[1] = txtModalidade.getText(); // modalidade
        param_vet[2] = txtNProcesso.getText(); // nro processo
        
        sql = "";
        and_fase = "";
        // A fase filter is added only for a phase button that is both visible and selected. Hidden
        // buttons (APLICAR_LEI not "S") leave and_fase empty. The same string is appended to the
        // base query, sql2 and the model 4/9 and model 5 queries.
        if ((rdFase1.isVisible())
          && (rdFase1.isSelected())) {
          and_fase = "\nand lpi.fase = 1";
        } else if ((rdFase2.isVisible())
          && (rdFase2.isSelected())) {
          and_fase = "\nand lpi.fase = 2";
        }
        
        // With modality 7 and Global.utilizarPregaoPresencial, prices come from
        // obtanix_pregao_negociacao rows with status 3. Otherwise they come from obtanix_cotacao
        // rows with vencedor = 2, and the fabricante column is added.
        if (id_modalidade == 7 && Global.utilizarPregaoPresencial) {
                sql = "select lpi.quantidade, lpi.descricao, f.nome, lc.id_fornecedor, "
                        + "\nlpn.valor_unitario, lpi.ordem, lc.classificacao "
                		+ ( rdModelo1.isSelected() || rdModelo3.isSelected() || rdModelo5.isSelected() || rdModelo10.isSelected() || rdModelo8.isSelected() ? ", lc.marca " : "")
                        + "\n, lpi.id_material"
                        + "\nfrom obtanix_pregao_negociacao lpn"
                        + "\ninner join obtanix_processo_item lpi on "
                        + "lpn.id_processo_item = lpi.id_processo_item "
                        + "\ninner join fornecedor f on "
                        + "lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao = f.id_orgao"
                        + "\ninner join obtanix_cotacao lc on (lc.id_processo_item = lpi.id_processo_item "
                        + "and lc.id_fornecedor = lpn.id_fornecedor "
                        + "and lc.id_orgao = lpn.id_orgao)"
                        + "\nwhere lpi.id_processo = " + Util.quotarStr(id_processo)
                        + "\nand lpi.id_modalidade = " + id_modalidade 
                        + "\nand lpi.id_exercicio = " + Global.exercicio
                        + "\nand lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id)
                        + "\nand lpn.status = 3 " + and_fase;
            } else {
                // For models 1, 3, 5, 8 and 10, this branch gives ten columns: seven fixed, then
                // marca, id_material and fabricante. With any other model, marca is dropped and
                // nine columns remain.
                sql = "select lpi.quantidade, lpi.descricao, f.nome, lc.id_fornecedor, "
                        + "\nlc.vl_unitario, lpi.ordem, lc.classificacao "
                        + ( rdModelo1.isSelected() || rdModelo3.isSelected() || rdModelo5.isSelected() || rdModelo10.isSelected() || rdModelo8.isSelected() ? ", lc.marca" : "")
                        + "\n, lpi.id_material, lc.fabricante"
                        + "\nfrom obtanix_cotacao lc "
                        + "\ninner join obtanix_processo_item lpi on "
                        + "\nlc.id_processo_item = lpi.id_processo_item inner join fornecedor f on "
                        + "\n(lc.id_fornecedor = f.id_fornecedor and lc.id_orgao = f.id_orgao)"
                        + "\nwhere lc.id_processo = " + Util.quotarStr(id_processo)
                        + "\nand lc.id_modalidade = " + id_modalidade 
                        + "\nand lc.id_exercicio = " + Global.exercicio
                        + "\nand lc.id_orgao = " + Util.quotarStr(Global.Orgao.id)
                        + "\nand vencedor = 2 " + and_fase;
        }

        // The lance half repeats the same conditional marca column. It adds fabricante exactly
        // when the upper half does, so both halves keep an equal column count, which UNION
        // requires. UNION also drops duplicate rows across the halves. The lance rows are those
        // with status 400.
        sql += "\nUNION\n"
		        + "SELECT lpi.quantidade, lpi.descricao, f.nome, f.id_fornecedor, lpl.valor_unitario, lpi.ordem, lc.classificacao " 
				        + ( rdModelo1.isSelected() || rdModelo3.isSelected() || rdModelo5.isSelected() || rdModelo10.isSelected() || rdModelo8.isSelected() ? ", lc.marca" : "")
				        + " ,lpi.id_material\n"
				        + ((id_modalidade == 7 && Global.utilizarPregaoPresencial ? "" : ", lc.fabricante "))
		        + "FROM obtanix_pregao_lance lpl\n"
		        + "	inner join obtanix_processo_item lpi on lpl.id_processo_item = lpi.id_processo_item\n"
				        + "		AND lpi.ID_ORGAO = lpl.ID_ORGAO \n"
		        + "	inner join fornecedor f on lpl.id_fornecedor = f.id_fornecedor \n" 
				        + "		and lpl.id_orgao = f.id_orgao\n"
		        + "	INNER JOIN obtanix_cotacao lc on (lc.id_processo_item = lpi.id_processo_item \n"
		        		+ "		and lc.id_fornecedor = lpl.id_fornecedor \n"
				        + "		and lc.id_orgao = lpl.id_orgao) 		\n"
				        + "where lpi.id_processo = " + Util.quotarStr(id_processo) + "\n"
				        + "	and lpi.id_modalidade = " + id_modalidade + "\n" 
				        + "	and lpi.id_exercicio = " + Global.exercicio + '\n' 
				        + "	and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id)
				        + "	and lpl.status = 400 \n";

        // This query selects the process's items that have no cotacao row with a non-null, nonzero
        // vl_unitario. RptJulgamento receives it next to the main query.
        sql2 = "select lpi.quantidade, lpi.descricao, lpi.ordem, lpi.id_material "
                + "\nfrom obtanix_processo_item lpi where "
                + "\nlpi.id_processo_item not in (select id_processo_item from obtanix_cotacao lc "
                + "\nwhere id_processo = " + Util.quotarStr(id_processo)
                + "\nand id_modalidade = " + id_modalidade 
                + "\nand id_exercicio = " + Global.exercicio
                + "\nand id_orgao = " + Util.quotarStr(Global.Orgao.id)
                + "\nand vl_unitario IS NOT NULL "
                + "\nand vl_unitario<>0)"
                + "\nand id_processo = " + Util.quotarStr(id_processo)
                + "\nand id_modalidade = " + id_modalidade 
                + "\nand id_exercicio = " + Global.exercicio
                + "\nand id_orgao = " + Util.quotarStr(Global.Orgao.id) + and_fase;
        
        //monta o nome do relatório
        if (tipoObtanix == null ) tipoObtanix = "2";
        
        // This default path is used by models 1, 8 and 10. The other models overwrite it in their
        // branches.
        if (tipoObtanix.equals("5")){
        	relatorio = "/rpt/julgamento_P.jasper";
        }else {
        	relatorio = "/rpt/julgamento_.jasper";
        }

        
        
        // A positional ORDER BY applies to the whole UNION result. "3,4, 6" sorts by fornecedor
        // name, fornecedor id and then item ordem.
        if ((rdModelo1.isSelected())
        		|| (rdModelo10.isSelected())) {
        	sql += " order by 3,4, 6";
        }
        else if (rdModelo2.isSelected()) {
            sql = sql + " order by 6";
            if (tipoObtanix.equals("5")){
            	relatorio = "/rpt/julgamento2P.jasper";
            }else {
            	relatorio = "/rpt/julgamento2.jasper";
            }
        }
        else if(rdModelo8.isSelected()) {
            sql = sql + " order by 3,4, 6";
        }
        else if(rdModelo7.isSelected()) {
            sql = sql + " order by 6";
            if (tipoObtanix.equals("5")){
            	relatorio = "/rpt/julgamento2P.jasper";
            }else {
            	relatorio = "/rpt/julgamento2.jasper";
            }        	
        }
        else if (rdModelo3.isSelected()) {
            sql = sql + " order by 3,4, 6";
            if (tipoObtanix.equals("5")){
            	relatorio = "/rpt/julgamento3P.jasper";
            }else {
            	relatorio = "/rpt/julgamento3.jasper";
            }
        }
        else if ((rdModelo4.isSelected()) || (rdModelo9.isSelected())) {

            sql = "select lmr.quantidade, lpi.descricao, f.nome, lc.id_fornecedor, " 
            		+ "lc.vl_unitario, lpi.ordem, lmr.id_rcms, d.nome " 
            		+ " \n FROM obtanix_cotacao lc "
            		+ " \n INNER JOIN obtanix_processo_item lpi ON lc.id_processo_item=lpi.id_processo_item"
            		+ " \n INNER JOIN fornecedor f ON (lc.id_fornecedor = f.id_fornecedor and lc.id_orgao=f.id_orgao)" 
            		+ " \n INNER JOIN obtanix_memorial_rcms lmr ON lpi.id_processo_item = lmr.id_processo_item "
            		+ " \n LEFT join RCMS r on lmr.id_rcms=r.id_rcms and r.id_orgao=lc.id_orgao and r.id_exercicio=lc.id_exercicio"
            		+ " \n LEFT JOIN ESTOQUE_DESTINO d on r.id_destino=d.id_destino"
            		+ "\nwhere lc.id_processo=" + Util.quotarStr(id_processo)
                    + "\nand lc.id_modalidade=" + id_modalidade 
                    + "\nand lc.id_exercicio=" + Global.exercicio
                    + "\nand lc.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                    + "\nand vencedor = 2" + and_fase;

            sql2 = "select lmr.quantidade, lpi.descricao, lpi.ordem "
            			+ "\nfrom obtanix_processo_item lpi "
            			+ "\ninner join obtanix_memorial_rcms lmr on lpi.id_processo_item = lmr.id_processo_item where "
                        + "\nlpi.id_processo_item not in (select id_processo_item from obtanix_cotacao lc "
                        + "\nwhere id_processo=" + Util.quotarStr(id_processo)
                        + "\nand id_modalidade=" + id_modalidade 
                        + "\nand id_exercicio=" + Global.exercicio
                        + "\nand id_orgao=" + Util.quotarStr(Global.Orgao.id)
                        + "\nand vl_unitario IS NOT NULL "
                        + "\nand vl_unitario<>0)"
                        + "\nand lpi.id_processo=" + Util.quotarStr(id_processo)
                        + "\nand lpi.id_modalidade=" + id_modalidade 
                        + "\nand lpi.id_exercicio=" + Global.exercicio
                        + "\nand lpi.id_orgao=" + Util.quotarStr(Global.Orgao.id) + and_fase;
            // Model 4 groups each supplier's rows by RCMS first; model 9 groups them by
            // description first. The item query in sql2 follows the matching order.
            if (rdModelo4.isSelected()) {
                if (tipoObtanix.equals("5")){
                	relatorio = "/rpt/julgamento4P.jasper";
                }else {
                	relatorio = "/rpt/julgamento4.jasper";
                }
                sql = sql + "\norder by f.nome,lc.id_fornecedor, lmr.id_rcms,lpi.descricao";
                sql2 = sql2 + "\norder by lmr.id_rcms, lpi.descricao";
            } else if ((rdModelo9.isSelected())) {
            	if (tipoObtanix.equals("5")){
                	relatorio = "/rpt/julgamento6P.jasper";
                }else {
                	relatorio = "/rpt/julgamento6.jasper";
                }
                sql = sql + "\norder by f.nome,lc.id_fornecedor, lpi.descricao, lmr.id_rcms";
                sql2 = sql2 + "\norder by lpi.descricao, lmr.id_rcms";
            }
        }
        else if (rdModelo5.isSelected()) {
            sql = "select lpi.quantidade, lpi.descricao, f.nome, lc.id_fornecedor, lc.vl_unitario, lpi.ordem , lc.classificacao, "
                    + "lc.marca \n"
                    + "from obtanix_cotacao lc \n" 
                    + "inner join obtanix_processo_item lpi on \n" 
                    + "lc.id_processo_item=lpi.id_processo_item inner join fornecedor f on \n" 
                    + "(lc.id_fornecedor = f.id_fornecedor and lc.id_orgao=f.id_orgao)\n" 
                    + "where lc.id_processo=" + Util.quotarStr(id_processo) + "\n" 
                    + "and lc.id_modalidade=" + id_modalidade + "\n" 
                    + "and lc.id_exercicio=" + Global.exercicio+ "\n" 
                    + "and lc.id_orgao=" + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and lc.vl_unitario > 0.0"        
                    + and_fase;

            valor = Global.configuracao[18]; // ordenar lista de itens por classificacao
            
            // Only the exact string "1" orders by classificacao. A null or any other value orders
            // by item ordem, then by price ascending.
            if (valor != null && valor.equals("1")) {
                sql = sql + "\n order by lc.classificacao";
            } else {
                sql = sql + "\n order by lpi.ordem, lc.vl_unitario ";
            }
            if (tipoObtanix.equals("5")){
            	relatorio = "/rpt/julgamento5P.jasper";
            }else {
            	relatorio = "/rpt/julgamento5.jasper";
            }        	
        }
        
        // This is a separate if, not part of the chain above. The model 6 report gets its data
        // from its own path and parameters rather than from sql.
        if (rdModelo6.isSelected()) {
            sql = sql + "\norder by f.nome,f.id_fornecedor, lpi.ordem";

            String caminho = null; // Caminho para o relatório.
            boolean med = false;

            // With Global.utilizarBPS, the process's objeto_obtanix value picks between two report
            // paths, and values 5 and 6 also set med. Without it, the plain path is used, with the
            // "P" variant chosen by tipoObtanix.
            if (Global.utilizarBPS) {
                String sqlbps = "select objeto_obtanix from obtanix_processo lp where lp.id_processo = "
                        + Util.quotarStr(id_processo) + " and lp.id_modalidade = "
                        + Util.quotarStr(id_modalidade);
                ResultSet qry;

                try {
                    qry = transacao.createStatement().executeQuery(sqlbps);
                    // next() is not checked. When no row comes back, getInt throws SQLException,
                    // the catch block logs it, and caminho stays null.
                    qry.next();
                    if ((qry.getInt(1) == 5) || (qry.getInt(1) == 6)) {
                        if (tipoObtanix.equals("5")){
                        	caminho = "/rpt/adjudicacao_BPS1P.jasper";
                        }else {
                        	caminho = "/rpt/adjudicacao_BPS1.jasper";
                        }
                        med = true;
                    } else {
                        if (tipoObtanix.equals("5")){
                        	caminho = "/rpt/adjudicacao_BPSP.jasper";
                        }else {
                        	caminho = "/rpt/adjudicacao_BPS.jasper";
                        }
                        
                        
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(RltMemorialDescritivo.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                if (tipoObtanix.equals("5")){
                	caminho = "/rpt/adjudicacaoP.jasper";
                }else {
                	caminho = "/rpt/adjudicacao.jasper";
                }
            }
            // The date text is read raw from the masked field, with no parsing, just before it is
            // passed on.
            data = txtData.getText();

            // Receives the process ids, the three label values, the date, the chosen path and the
            // med flag.
            RptAdjudicacao rpt = new RptAdjudicacao(acesso.getConexao(), true,
                    id_processo, id_modalidade, param_vet, data, caminho, med);

            try {
                // The dialog closes only when emitir returns normally. On an exception the error
                // is shown and the dialog stays open.
                rpt.emitir(true);
                fechar();
            } catch (Exception ex) {
                Util.erro("Falha ao gerar relatório", ex);
            }
        }
        else {
            // The last two flags tell the report whether model 5 or model 10 is selected. Both
            // queries, the parameter array and the chosen path are passed as built above.
            RptJulgamento rpt = new RptJulgamento(acesso.getConexao(), true,
                    sql, sql2, param_vet, relatorio, id_processo, id_modalidade, rdModelo5.isSelected(), rdModelo10.isSelected());
            
            // The fase filter string is handed over separately, in addition to being embedded in
            // the queries.
            rpt.setAnd_fase(and_fase);
            rpt.exibirRelatorio();
            // The dialog closes once exibirRelatorio returns.
            fechar();
        }
    }

    /**
     * Holds the ten model radios plus the hidden rdMotorista4.
     */
    private ButtonGroup Group;
    /**
     * Holds only the two phase radios, kept apart from the model group.
     */
    private ButtonGroup GroupFase;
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
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private EddyLinkLabel lblBuscarProcesso;
    private JPanel pnlCorpo;

    private JRadioButton rdFase1;
    private JRadioButton rdFase2;
    private JRadioButton rdModelo1;
    private JRadioButton rdModelo10;
    private JRadioButton rdModelo2;
    private JRadioButton rdModelo3;
    private JRadioButton rdModelo4;
    private JRadioButton rdModelo5;
    private JRadioButton rdModelo6;
    private JRadioButton rdModelo7;
    private JRadioButton rdModelo8;
    private JRadioButton rdModelo9;
    /**
     * Selected in initComponents and belongs to Group, but is not added to any panel.
     */
    private JRadioButton rdMotorista4;

    private EddyFormattedTextField txtData;
    private JLabel txtModalidade;
    private JLabel txtNProcesso;
    /**
     * Its text may contain "<br>" separators, which centralizar_form counts as lines.
     */
    private EddydataLabel txtObjeto;
    private JLabel txtProcesso;
}
