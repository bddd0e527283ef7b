/*
 * Builds a dialog that prints or previews an attendance list of the suppliers (the fornecedor
 * table) that have rows in obtanix_cotacao for one process, identified by process id and modality.
 * The constructor builds the Swing form. It then fills the process, number, modality and object
 * labels from Global.processo, or from the process chosen in DlgBuscaProcesso, and finally sizes
 * and centres the dialog around the object text. The selected model radio button decides which
 * supplier query and which compiled report template ok hands to RptListagemPresenca. The process
 * id and modality stored by preencherLabels, plus Global.exercicio and Global.Orgao.id, filter
 * that query.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RltListagemPresenca extends HotkeyDialog {

    /** Visualiza o relatório no F7 */
    protected void eventoF7() {		
        // The F7 hotkey does the same as the Visualizar button, so both reach ok with true;
        // Imprimir and F6 pass false instead.
        ok(true);
    }
    /**
     * Only rdMotorista4 is added to this group, so rdModelo1 and rdModelo2 are kept exclusive by
     * their own listeners rather than by the group.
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
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdModelo1;
    private JRadioButton rdModelo2;
    private JRadioButton rdMotorista4;
    /**
     * Holds the placeholder text "m" and is hidden by the constructor right after initComponents.
     */
    private JLabel txtIdModalidade;
    private JLabel txtModalidade;
    private JLabel txtNProcesso;
    /**
     * Shows the process object text; centralizar_form counts its "<br>"-separated segments to size
     * the dialog, so its text must be set before that call.
     */
    private EddydataLabel txtObjeto;
    private JLabel txtProcesso;

    /**
     * Connection taken from acesso once in the constructor and reused by both preencherLabels
     * queries and by the process search dialog.
     */
    private Connection transacao;
    /**
     * Modality of the current process; set by preencherLabels, or to -1 when the search dialog
     * returns no process, and concatenated into the report queries in ok.
     */
    private int id_modalidade;
    /**
     * Process id used in the report queries; empty when the search returns nothing, so the query
     * then matches only rows with an empty process id.
     */
    private String id_processo;
    private Acesso acesso;

    /**
     * Creates every component, wires the listeners and lays out three regions: a header in NORTH,
     * the button bar in SOUTH and the process details with model choice in CENTER. pack() at the
     * end gives the panels real sizes, which centralizar_form reads afterwards.
     */
    private void initComponents() {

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
        jSeparator2 = new JSeparator();
        txtObjeto = new EddydataLabel();
        rdModelo1 = new JRadioButton();
        rdModelo2 = new JRadioButton();

        // rdMotorista4 is configured and grouped here, but no layout below adds it to a container.
        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(249, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("LISTAGEM DE PRESEN\u00c7A");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);//Variavel declarada
                jPanel1.setLayout(jPanel1Layout);//layout para jpanel1
                // The 190-pixel preferred gap can stretch up to Short.MAX_VALUE, so extra width
                // goes between the title texts and the icon, which stays 21 pixels from the right
                // edge.
                jPanel1Layout.setHorizontalGroup(//declaracao do gorup layout conforme a variavel jpanel1layout
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                	.add(labTitulo)
                	.add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 190, Short.MAX_VALUE)
                .add(jLabel6)
                    .add(21, 21, 21))
	);
        // Title and subtitle stack on the left while the icon sits beside them at the top; the
        // trailing container gap absorbs any extra height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The header goes in the north region, so its height is one of the three panel heights
        // centralizar_form adds up.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        // The south panel wraps jPanel4 in a BorderLayout so the button bar fills it at the
        // preferred height of 50.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The mnemonic lets Alt+C trigger Cancelar; the F5 label refers to the eventoF5 hotkey,
        // which also calls fechar.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Imprimir prints directly, by passing false to ok.
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Visualizar shares the mnemonic 'O' with btnImprimir; clicking it passes true to ok, as
        // eventoF7 does.
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Buttons sit left to right as Imprimir, Visualizar, Cancelar, with a fixed 30-pixel right
        // margin; the separator spans the full width, at least 457 pixels by preference.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
             
                .addContainerGap()
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .add(30, 30, 30)
            )
            .add(GroupLayout.TRAILING, jSeparator3,GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
        );
        // The separator is fixed at 10 pixels, then 3 pixels of space, then the button row;
        // Visualizar and Cancelar are fixed at 25 pixels high while Imprimir may stretch
        // vertically.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()
            )
	);
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        // The button bar goes in the south region, so its height also feeds the height sum in
        // centralizar_form.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(249, 250, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new Color(153, 0, 0));
        jLabel1.setText("Processo:");

        txtNProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12));
        
        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setForeground(new Color(153, 0, 0));
        jLabel3.setText("N\u00famero:");

        txtProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setForeground(new Color(153, 0, 0));
        jLabel4.setText("Modalidade:");

        txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));
 
        txtIdModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtIdModalidade.setText("m");

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setForeground(new Color(153, 0, 0));
        jLabel5.setText("Objeto:");
        jLabel5.setVerticalAlignment(SwingConstants.TOP);

        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));

        txtObjeto.setVerticalAlignment(SwingConstants.TOP);
        txtObjeto.setFont(new Font("Monospaced", 0, 12));//NOI18N
        // Both listeners route to handlers that have empty bodies, so resizing or property changes
        // of the object label trigger no extra work here.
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

        rdModelo1.setBackground(new Color(249, 250, 255));
        rdModelo1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo1.setHorizontalAlignment(SwingConstants.CENTER);
        rdModelo1.setLabel("Modelo 1 (Preenchimento Manual)");
        rdModelo1.setMargin(new Insets(0, 0, 0, 0));
        // Change and action listeners on each model button both call handlers that clear the other
        // model button, standing in for the missing ButtonGroup.
        rdModelo1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                rdModelo1StateChanged(evt);
            }
        });
        rdModelo1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdModelo1ActionPerformed(evt);
            }
        });

        // Mirrors rdModelo1 but labels the model that adds representative and CNPJ columns; its
        // template and query are chosen in ok.
        rdModelo2.setBackground(new Color(249, 250, 255));
        rdModelo2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo2.setHorizontalAlignment(SwingConstants.CENTER);
        rdModelo2.setLabel("Modelo 2 (Representante/CNPJ)");
        rdModelo2.setMargin(new Insets(0, 0, 0, 0));
        rdModelo2.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                rdModelo2StateChanged(evt);
            }
        });
        rdModelo2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdModelo2ActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontally, the captions form a right-aligned column and the values a left-aligned
        // column next to it; txtObjeto can grow without limit from a preferred 374 pixels, while
        // the model buttons are fixed at 190 and 180 pixels after an 8-pixel indent.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add( GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
            	     .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
            	     .addPreferredGap(LayoutStyle.RELATED)
                     .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
            
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                     .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                         .add(pnlCorpoLayout.createSequentialGroup()
                             .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
	                             .add(pnlCorpoLayout.createSequentialGroup()
	                            		 .add(txtIdModalidade)
	                                     .addPreferredGap(LayoutStyle.RELATED)
	                                     .add(jLabel3)) 
                                 .add(jLabel4)
                                 .add(jLabel1)
                                 .add(jLabel5)
                             )
                             .addPreferredGap(LayoutStyle.RELATED)
                             .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            	 .add(txtProcesso)
                                 .add(txtNProcesso)
                                 .add(txtModalidade)
                                 .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE))
                                 )
                         .add(pnlCorpoLayout.createSequentialGroup()
                             .add(8, 8, 8)
                             .add(rdModelo1, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)   
                             .addPreferredGap(LayoutStyle.RELATED)
                             .add(rdModelo2, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
       
        );
        // Vertically: separators, then the model buttons, then an 8-pixel gap, then one
        // baseline-aligned row each for process, number and modality; the object row comes last
        // and is the only row allowed to grow from its 21-pixel default.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdModelo2)
                    .add(rdModelo1))
           	    .add(8,8,8)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE) 
                    .add(txtProcesso)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNProcesso)
                    .add(jLabel3)
                    .add(txtIdModalidade))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtModalidade))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE)
                    .add(jLabel5, GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE))
                .addContainerGap()
            ));

        // pnlCorpo fills the centre, so it takes whatever size is left once the header and button
        // bar have their heights.
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Preview path; ok closes the dialog itself once a model is selected.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);

    }

    /**
     * Cancel only disposes the dialog; nothing is emitted.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: false is passed through ok to the report's emitir call.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void txtObjetoComponentResized(ComponentEvent evt) {

    }

    private void txtObjetoPropertyChange(PropertyChangeEvent evt) {

    }

    /**
     * Clicking model 1 clears model 2 if it is selected, so at most one model stays selected.
     */
    private void rdModelo1ActionPerformed(ActionEvent evt) {
    	  if (rdModelo2.isSelected()) {
              rdModelo2.setSelected(false);
          }
    }
    /**
     * Same rule in reverse: selecting model 2 clears model 1.
     */
    private void rdModelo2ActionPerformed(ActionEvent evt) {
        if (rdModelo1.isSelected()) {
            rdModelo1.setSelected(false);
        }

    }

    /**
     * stateChanged fires on any change to the button model, not only on selection, so the check
     * also runs on rollover or arming; it acts only when the other button is selected.
     */
    private void rdModelo1StateChanged(ChangeEvent evt) {
        if (rdModelo2.isSelected()) {
            rdModelo2.setSelected(false);
        }

    }

    /**
     * Counterpart of rdModelo1StateChanged, clearing model 1 whenever model 2's model changes
     * while model 1 is selected.
     */
    private void rdModelo2StateChanged(ChangeEvent evt) {
        if (rdModelo1.isSelected()) {
            rdModelo1.setSelected(false);
        }
    }

    /** Fecha o dialog no F5 */
    protected void eventoF5() {
        // Same action as the Cancelar button.
        fechar();
    }

    /** Emite o relatório no F6 */
    protected void eventoF6() {
        // Same action as the Imprimir button, printing rather than previewing.
        ok(false);
    }

    /**
     * Takes the session access object, whose connection is kept for every query this dialog runs.
     */
    public RltListagemPresenca(Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        // The connection is captured before initComponents and before any label is filled, because
        // preencherLabels and buscarProcesso both need it.
        this.transacao = acesso.getConexao();
        // Components must exist before the labels are filled below; otherwise the setText calls
        // would hit null fields.
        initComponents();
        txtIdModalidade.setVisible(false);
        // A process already held in Global.processo is used directly; otherwise the user picks one
        // in the search dialog, whose callback fills the same labels.
        if(Global.processo!=null){
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
        }else{
            buscarProcesso();
        }        
        // Runs last so the object text is already loaded when the dialog size is computed from its
        // line count.
        centralizar_form();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Returns the largest of three ints; on ties the later argument wins the comparison, e.g.
     * max(5, 5, 3) goes to the else branch and returns i2 = 5, and max(4, 4, 4) returns i3.
     */
    private int max(int i1, int i2, int i3) {
        if (i1 > i2) {
            if (i1 > i3) {
                return i1;
            } else {
                return i3;
            }
        } else {
            if (i2 > i3) {
                return i2;
            } else {
                return i3;
            }
        }
    }

    /**
     * Sizes the dialog from the summed panel heights plus 15 pixels per "<br>"-separated segment
     * of the object text. It widens the object label while the height is above 550, then caps the
     * width at 800 and centres the dialog on the screen.
     */
    public void centralizar_form() {
        // split drops trailing empty strings, so text ending in "<br>" is not counted as an extra
        // line; text with no "<br>" counts as one line.
        int nr_lines = txtObjeto.getText().split("<br>").length;
        // Example: panel heights 100, 65 and 50 with 30 segments give 215 + 30 * 15 = 665, which
        // is above 550 and enters the loop.
        int height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        int width = max(pnlCorpo.getWidth(), jPanel1.getWidth(), jPanel2.getWidth());
        // Each pass adds 100 to the width and sets the label to that size, then recomputes height
        // from the new segment count. Continuing the example, if the wider label yields 20
        // segments, height becomes 215 + 300 = 515 and the loop ends. The loop ends only when the
        // recount brings the height to 550 or below.
        while (height > 550) {
            width = width + 100;
            height = height - 100;
            txtObjeto.setSize(width, height);
            txtObjeto.forceResized();
            nr_lines = txtObjeto.getText().split("<br>").length;
            height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        }
        // Above 800 pixels the label switches to a 10-point monospaced font, lowers its char size
        // by one and resizes again before the width is clamped; height is not recomputed after
        // this step.
        if (width > 800) {

            txtObjeto.setFont(new Font("Monospaced", 0, 10));//NOI18N
            txtObjeto.setCharSize(txtObjeto.getCharSize() - 1);//NOI18N
            txtObjeto.forceResized();
            width = 800;
        }
        // Adds 40 to the height computed from the panels and lines.
        setSize(width, height + 40);
        Dimension dimension = getToolkit().getScreenSize();
        // Centring example: on a 1280 by 1024 screen a dialog of 800 by 555 goes to x = (1280 -
        // 800) / 2 = 240 and y = (1024 - 555) / 2 = 234, using integer division.
        int x = ((int) (dimension.getWidth() - getSize().getWidth())) / 2;
        int y = ((int) (dimension.getHeight() - getSize().getHeight())) / 2;
        setLocation(x, y);
    }

    /**
     * Opens DlgBuscaProcesso, which reports the chosen process through the callback instead of a
     * return value.
     */
    private void buscarProcesso() {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {

            public void acao(DlgBuscaProcesso.Processo processo) {
                // A null process clears the labels and sets id_processo to "" and id_modalidade to
                // -1; txtObjeto is not cleared on this path.
                if (processo == null) {
                    txtProcesso.setText("");
                    txtNProcesso.setText("");
                    txtModalidade.setText("");
                    id_processo = "";
                    id_modalidade = -1;
                } else {
                    preencherLabels(processo.getId_processo(), processo.getId_modalidade());
                }
            }
        });
        // Limits the search to processes that have items, as the flag name states, before the
        // search dialog is shown.
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible(true);
    }

    /**
     * Runs two queries in turn: first the process description and object for the given id,
     * modality, Global.Orgao.id and Global.exercicio, then the modality name. Each query has its
     * own try block, so a failure in the first still lets the second run.
     */
    private void preencherLabels(String id_processo, int id_modalidade) {
        // Process id and modality are bound as parameters, while the body id and year are
        // concatenated into the SQL text.
        String sql = "select processo, objeto from obtanix_processo where id_processo=? and id_modalidade = ? and id_orgao="+Util.quotarStr(Global.Orgao.id)+" and id_exercicio="+Global.exercicio;
        try {
            PreparedStatement stmt = this.transacao.prepareStatement(sql);
            stmt.setString(1, id_processo);
            stmt.setInt(2, id_modalidade);
            ResultSet qry = stmt.executeQuery();
            // Only the first matching row is read; with no match, both process and object labels
            // are emptied.
            if (qry.next()) {
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
            } else {
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // The number label always shows id_processo formatted with the "####/####" mask, even
            // when no row matched.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            // The fields are stored only if no exception occurs before this point; on a failed
            // query they keep their previous values, which ok still uses.
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            // The statement is reached through the result set and closed before the result set
            // itself.
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Modality name is looked up by id alone, without the body or year filters used above.
        sql = "select nome from obtanix_modalidade where id_modalidade =" + id_modalidade;
        try {
            ResultSet qry = this.transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                txtModalidade.setText(qry.getString(1));
            } else {
                txtModalidade.setText("");
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visualizar true means preview (button and F7), false means print (button and F6); the flag
     * goes to RptListagemPresenca.emitir. When neither model button is selected nothing runs and
     * the dialog stays open.
     */
    private void ok(Boolean visualizar) {
        if(rdModelo1.isSelected()){

            // Model 1 lists distinct supplier names of obtanix_cotacao rows for this process,
            // modality, year and body, sorted by name; the supplier join also matches on id_orgao.
            String sql = "select distinct(f.nome) from fornecedor f inner join obtanix_cotacao lc on (f.id_fornecedor=lc.id_fornecedor and f.id_orgao=lc.id_orgao)  where lc.id_processo=" + Util.quotarStr(id_processo)
                                + " and lc.id_modalidade=" + id_modalidade +" and lc.id_exercicio="+Global.exercicio+" and lc.id_orgao="+Util.quotarStr(Global.Orgao.id)+" order by f.nome";
            // Report parameters in fixed order: process text, modality name, then the masked
            // process number; both templates receive the same array.
            String[] param_vet = new String[3];
            param_vet[0] = txtProcesso.getText();
            param_vet[1] = txtModalidade.getText();
            param_vet[2] = txtNProcesso.getText();
            RptListagemPresenca rpt = new RptListagemPresenca(acesso, sql, param_vet, "/rpt/lista_presenca.jasper");
            System.out.println(sql);
            try {
                // Errors from emitting are only printed, and fechar still runs, so the dialog
                // closes whether or not the report succeeded.
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            fechar();
        } else if(rdModelo2.isSelected()){

            // Model 2 adds the supplier's cpf_cnpj and representante columns, so distinct applies
            // to the whole row and a supplier whose rows differ in those columns can appear more
            // than once.
            String sql = "select distinct(f.nome), f.cpf_cnpj, f.representante from fornecedor f inner join obtanix_cotacao lc on (f.id_fornecedor=lc.id_fornecedor and f.id_orgao=lc.id_orgao)  where lc.id_processo=" + Util.quotarStr(id_processo)
                                + " and lc.id_modalidade=" + id_modalidade +" and lc.id_exercicio="+Global.exercicio+" and lc.id_orgao="+Util.quotarStr(Global.Orgao.id)+" order by f.nome";
            String[] param_vet = new String[3];
            param_vet[0] = txtProcesso.getText();
            param_vet[1] = txtModalidade.getText();
            param_vet[2] = txtNProcesso.getText();
            // Same parameters as model 1 but a different compiled template, one that expects the
            // three selected columns.
            RptListagemPresenca rpt = new RptListagemPresenca(acesso, sql, param_vet, "/rpt/lista_presenca_modelo2.jasper");
            System.out.println(sql);
            try {
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            fechar();
        }
}
}
