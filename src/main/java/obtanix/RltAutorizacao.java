/*
 * Shows a modal dialog for printing or previewing a responsible-party authorization report for one
 * process, listing its name, masked number, modality and object text, with a choice of three
 * models. The constructor takes the connection from Acesso, builds the widgets, then fills the
 * labels from Global.processo if it is set, or else from a process search dialog whose callback
 * fills or clears them. Only after that does it size and center the window from the object text.
 * preencherLabels stores id_processo and id_modalidade in fields, and ok reads id_modalidade
 * together with the displayed number to build the query for models 2 and 3.
 */
package obtanix;

import static org.jdesktop.layout.GroupLayout.BASELINE;
import static org.jdesktop.layout.GroupLayout.LEADING;
import static org.jdesktop.layout.GroupLayout.TRAILING;
import static org.jdesktop.layout.LayoutStyle.RELATED;

import componente.Acesso;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;

/**
 * The eventoF5, eventoF6 and eventoF7 methods repeat the Cancel, Print and Preview button actions,
 * so keys and buttons share one path.
 */
public class RltAutorizacao extends HotkeyDialog {

    /**
     * Puts the radio buttons in one group so only one can be selected; ok tests only rdModelo1 and
     * rdModelo2, and any other selection takes the third-model branch.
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
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private EddyLinkLabel lblBuscarProcesso;
    private JPanel pnlCorpo;
    private JRadioButton rdModelo1;
    private JRadioButton rdModelo2;
    private JRadioButton rdModelo3;
    private JRadioButton rdMotorista4;
    private JLabel txtIdModalidade;
    private JLabel txtModalidade;
    private JLabel txtNProcesso;
    private EddydataLabel txtObjeto;
    private JLabel txtProcesso;
    /**
     * The connection is taken from Acesso in the constructor and reused by every query, by the
     * search dialog and by each RptAutorizacao built in ok.
     */
    private Connection transacao;
    /**
     * Set by preencherLabels, or set to -1 when the search callback gets no result; ok writes this
     * value straight into its SQL.
     */
    private int id_modalidade;
    /**
     * Holds the unmasked process id given to preencherLabels, or "" after a cleared search.
     */
    private String id_processo;

    /**
     * F7 previews (ok(true)), the same as btnVisualizar.
     */
    protected void eventoF7() {
        ok(true);
    }
    
    /**
     * Builds three regions in the content pane's BorderLayout (header NORTH, button bar SOUTH,
     * body CENTER) and then calls pack; centralizar_form reads the panel sizes that pack produces.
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
        lblBuscarProcesso = new EddyLinkLabel();
        txtIdModalidade = new JLabel();
        jLabel5 = new JLabel();
        jPanel3 = new JPanel();
        rdModelo1 = new JRadioButton();
        rdModelo2 = new JRadioButton();
        rdModelo3 = new JRadioButton();
        jSeparator2 = new JSeparator();
        txtObjeto = new EddydataLabel();
        Group.add(rdMotorista4);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(249, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        // Font style 1 is bold and 0 is plain throughout this method.
        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("AUTORIZAÇÃO DO RESPONSÁVEL");
        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(RELATED, 76, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        // In these layout calls -2 means preferred size and -1 means default size, so
        // add(labTitulo, -2, 26, -2) fixes the title at 26 px tall.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo, -2, 26, -2).addPreferredGap(RELATED).add(jLabel2)).add(jLabel6)).addContainerGap(-1, Short.MAX_VALUE)));
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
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
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(LEADING).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(btnImprimir).addPreferredGap(RELATED).add(btnVisualizar).addPreferredGap(RELATED).add(btnCancelar).addContainerGap(22, Short.MAX_VALUE)).add(TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE));
        // The separator is fixed at 10 px and the two fixed buttons at 25 px, while btnImprimir
        // may stretch; a fixed 13 px gap closes the bar.
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, -2, 10, -2).addPreferredGap(RELATED).add(jPanel4Layout.createParallelGroup(BASELINE).add(btnVisualizar, -2, 25, -2).add(btnCancelar, -2, 25, -2).add(btnImprimir, -1, -1, Short.MAX_VALUE)).add(13, 13, 13)));
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(249, 250, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new Color(153, 0, 0));
        jLabel1.setText("Processo:");
        txtNProcesso.setFont(new Font("Monospaced", 0, 12));
        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setForeground(new Color(153, 0, 0));
        jLabel3.setText("Número:");
        txtProcesso.setFont(new Font("Monospaced", 0, 12));
        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setForeground(new Color(153, 0, 0));
        jLabel4.setText("Modalidade:");
        txtModalidade.setFont(new Font("Monospaced", 0, 12));
        lblBuscarProcesso.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });
        txtIdModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Holds placeholder text only; the constructor hides this label right after
        // initComponents.
        txtIdModalidade.setText("m");
        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setForeground(new Color(153, 0, 0));
        jLabel5.setText("Objeto:");
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Modelos", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
        jPanel3.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jPanel3.setOpaque(false);
        rdModelo1.setBackground(new Color(249, 250, 255));
        Group.add(rdModelo1);
        rdModelo1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Model 1 starts selected, so ok runs the first branch unless the user picks another
        // model.
        rdModelo1.setSelected(true);
        rdModelo1.setText("Modelo 1");
        rdModelo1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo1.setHorizontalAlignment((int) SwingConstants.CENTER);
        rdModelo1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdModelo1ActionPerformed(evt);
            }
        });
        rdModelo2.setBackground(new Color(249, 250, 255));
        Group.add(rdModelo2);
        rdModelo2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo2.setText("Modelo 2");
        rdModelo2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo2.setHorizontalAlignment((int) SwingConstants.CENTER);
        rdModelo2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdModelo2ActionPerformed(evt);
            }
        });
        rdModelo3.setBackground(new Color(249, 250, 255));
        Group.add(rdModelo3);
        rdModelo3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo3.setText("Modelo 3");
        rdModelo3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo3.setHorizontalAlignment((int) SwingConstants.CENTER);
        rdModelo3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdModelo3ActionPerformed(evt);
            }
        });
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(rdModelo1).add(47, 47, 47).add(rdModelo2).addPreferredGap(RELATED, -1, Short.MAX_VALUE).add(rdModelo3).addContainerGap()));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(LEADING).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(BASELINE).add(rdModelo1).add(rdModelo2).add(rdModelo3)).addContainerGap(14, Short.MAX_VALUE)));
        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));
        // Top alignment keeps the first line of a multi-line object at the top of its area as the
        // label grows taller.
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
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // txtObjeto takes the default minimum width, prefers 276 px and may stretch, and the
        // search link is pushed right by a gap of at least 246 px.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(LEADING).add(TRAILING, pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE).add(18, 18, 18).add(jSeparator2, -2, 82, -2)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(LEADING).add(pnlCorpoLayout.createSequentialGroup().add(1, 1, 1).add(pnlCorpoLayout.createParallelGroup(TRAILING).add(pnlCorpoLayout.createSequentialGroup().add(txtIdModalidade).add(12, 12, 12).add(pnlCorpoLayout.createParallelGroup(TRAILING).add(jLabel3).add(jLabel1))).add(jLabel4).add(jLabel5)).addPreferredGap(RELATED).add(pnlCorpoLayout.createParallelGroup(LEADING).add(txtProcesso).add(txtNProcesso).add(txtModalidade).add(txtObjeto, -1, 276, Short.MAX_VALUE))).add(TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel3, -1, -1, Short.MAX_VALUE)).add(TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap(246, Short.MAX_VALUE).add(lblBuscarProcesso, -2, -1, -2))).addContainerGap()));
        // txtObjeto prefers 60 px of height and may grow, and the hidden id label sits 18 px below
        // the first separator.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, -2, 2, -2).add(6, 6, 6).add(pnlCorpoLayout.createParallelGroup(LEADING).add(pnlCorpoLayout.createSequentialGroup().add(18, 18, 18).add(txtIdModalidade)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(BASELINE).add(txtProcesso).add(jLabel1)).addPreferredGap(RELATED).add(pnlCorpoLayout.createParallelGroup(BASELINE).add(txtNProcesso).add(jLabel3)).addPreferredGap(RELATED).add(pnlCorpoLayout.createParallelGroup(BASELINE).add(jLabel4).add(txtModalidade)).addPreferredGap(RELATED).add(pnlCorpoLayout.createParallelGroup(LEADING).add(txtObjeto, -1, 60, Short.MAX_VALUE).add(jLabel5)))).addPreferredGap(RELATED)).add(jSeparator2, -2, 7, -2)).add(jPanel3, -2, -1, -2).add(16, 16, 16).add(lblBuscarProcesso, -2, -1, -2).addContainerGap()));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        // After pack the panels have real heights, which centralizar_form adds up to size the
        // window.
        pack();
    }

    private void rdModelo2ActionPerformed(ActionEvent evt) {
    }

    private void rdModelo1ActionPerformed(ActionEvent evt) {
    }

    /**
     * Clicking the link reopens the search; a chosen process refills the labels through the
     * callback in buscarProcesso.
     */
    private void lblBuscarProcessoMouseClicked(MouseEvent evt) {
        buscarProcesso();
    }

    /**
     * Preview and print differ only in the flag passed to ok.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Prints without preview, the same as F6.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void txtObjetoPropertyChange(PropertyChangeEvent evt) {
    }

    private void txtObjetoComponentResized(ComponentEvent evt) {
    }

    private void rdModelo3ActionPerformed(ActionEvent evt) {
    }

    /**
     * F5 closes the dialog without emitting anything.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    /** Creates new form RltAutorizacao */
    public RltAutorizacao(Acesso acesso) {
        super(null, true);
        // The connection must be set before preencherLabels or buscarProcesso below, since both
        // query or pass it.
        transacao = acesso.getConexao();
        initComponents();
        // Hides the id label once the components exist.
        txtIdModalidade.setVisible(false);
        // A process already held in Global.processo fills the labels directly; without one the
        // user is asked to pick one.
        if(Global.processo!=null){
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
        }else{
            buscarProcesso();
        }
        // Runs last so the line count of the filled object text goes into the window height.
        centralizar_form();
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Returns the largest of three ints, for example (300, 400, 350) gives 400 because a > b fails
     * and b > c holds; on a tie the later argument is returned, so (5, 5, 3) gives b.
     */
    private int max(int a, int b, int c) {
        if (a > b) {
            return (a > c) ? a : c;
        } else {
            return (b > c) ? b : c;
        }
    }
    /*
     Método que centraliza o formulário
     */

    public void centralizar_form() {
        //Divide o campo text por um <br> pra saber quantas linhas pulou
        int nr_lines = txtObjeto.getText().split("<br>").length;
        // Height is the three panel heights plus 15 px per "<br>"-separated line; text with no
        // "<br>", even an empty string, counts as one line, so panels of 200, 65 and 50 with 3
        // lines give 315 + 45 = 360.
        int height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        int width = max(pnlCorpo.getWidth(), jPanel1.getWidth(), jPanel2.getWidth());
        // While the estimate exceeds 560, each pass widens by 100, resizes txtObjeto to the new
        // width and to the height minus 100, recounts its lines, and rebuilds the height from the
        // panels rather than from the decremented value; the loop ends only when rewrapping brings
        // the estimate to 560 or less.
        while (height > 560) {
            // For example, width 400 and height 700 set txtObjeto to 500 x 600 before recounting.
            width += 100;
            height -= 100;
            txtObjeto.setSize(width, height);
            txtObjeto.forceResized();
            nr_lines = txtObjeto.getText().split("<br>").length;
            height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        }
        // Past 800 px the object text switches to 10-point Monospaced with one less char size and
        // the width is capped at 800; the height is not recomputed after this shrink.
        if (width > 800) {
            txtObjeto.setFont(new Font("Monospaced", 0, 10));
            txtObjeto.setCharSize(txtObjeto.getCharSize() - 1);
            txtObjeto.forceResized();
            width = 800;
        }
        // The window gets the computed width and 30 px more than the computed height.
        this.setSize(width, height + 30);
        Dimension dimension = this.getToolkit().getScreenSize();
        // The cast applies to the whole difference and then integer division truncates, so a
        // 1366-wide screen and a 601-wide window give x = 765 / 2 = 382.
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    private void buscarProcesso() {
        // The callback receives null when nothing is chosen; it then blanks the process, number
        // and modality labels and resets the fields to "" and -1, while a real result goes through
        // preencherLabels.
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {

            public void acao(DlgBuscaProcesso.Processo resultado) {
                if (resultado == null) {
                    txtProcesso.setText("");
                    txtNProcesso.setText("");
                    txtModalidade.setText("");
                    id_processo = "";
                    id_modalidade = -1;
                } else {
                    preencherLabels(resultado.getId_processo(), resultado.getId_modalidade());
                }
            }
        });
        // The option is set on the dialog before it is shown.
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible(true);
    }

    private void preencherLabels(String id_processo, int id_modalidade) {
        // Only id_processo is bound as parameter 1; the modality, the organ id passed through
        // Util.quotarStr and the exercise are written into the SQL text.
        String sql = "select processo, objeto from obtanix_processo where id_processo=? "// id
                + "and id_modalidade = " + id_modalidade + " "// modalidade
                + "and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " " // orgão
                + "and id_exercicio=" + Global.exercicio;//exercício
        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_processo);
            ResultSet qry = stmt.executeQuery();
            // Only the first matching row is read; with no row the process and object labels are
            // blanked.
            if (qry.next()) {
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
            } else {
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // These lines run only if the query did not throw; the number label is masked with
            // "####/####" and both fields are updated even when no row matched.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));//número processo
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            //fechando a tabela;
            qry.getStatement().close();
            qry.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The modality name is looked up separately, so it is shown even when no process row was
        // found.
        sql = "select nome from obtanix_modalidade where id_modalidade =" + id_modalidade;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                txtModalidade.setText(qry.getString(1));
            } else {
                txtModalidade.setText("");
            }
            //fechando a tabela;
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * visualizar is true from Preview or F7 and false from Print or F6; each path ends by closing
     * the dialog.
     */
    private void ok(Boolean visualizar) {
        if (rdModelo1.isSelected()) {
            // Model 1 builds the report from the connection alone, with no query or label values.
            RptAutorizacao rpt = new RptAutorizacao(transacao);
            
            try {
                rpt.emitir(visualizar );
            } catch (Exception ex) {
               ex.printStackTrace();
            }
        } else {
            // Lists the distinct id_rcms linked to the process items of the current process from
            // both the memorial and lot tables; UNION also removes ids found in both, and order by
            // 1 sorts by id_rcms. The process id is recovered by unmasking the number label, not
            // read from the id_processo field.
            String sql =      "select distinct(lmr.id_rcms) \n"
                    +         "from obtanix_memorial_rcms lmr \n"
                    +         " where lmr.id_processo_item in (select lpi.id_processo_item \n"
                    + "                              from obtanix_processo_item lpi \n"
                    + "                                where lpi.id_processo = " + Util.quotarStr(Util.desmascarar("####/####", txtNProcesso.getText())) + "\n"
                    + "                                    and lpi.id_modalidade = " + id_modalidade + "\n"
                    + "                                    and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "                                    and lpi.id_exercicio = " + Global.exercicio + ") \n"
                    + "UNION \n"
                    + "select distinct(LLR.id_rcms) \n"
                    + "from OBTANIX_LOTE_RCMS LLR \n"
                    + "where LLR.id_processo_item in (select lpi.id_processo_item \n"
                    + "                               from obtanix_processo_item lpi \n"
                    + "                               where lpi.id_processo = " + Util.quotarStr(Util.desmascarar("####/####", txtNProcesso.getText())) + "\n"
                    + "                                   and lpi.id_modalidade = " + id_modalidade + "\n"
                    + "                                   and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "                                   and lpi.id_exercicio = " + Global.exercicio + ") \n" +
                        "order by 1 asc";
             
            // Passes the process name, modality name and masked number in that order, as
            // positional values for the report.
            String[] param_vet = {txtProcesso.getText(), txtModalidade.getText(), txtNProcesso.getText()};
            // Model 2 uses the three-argument constructor, and any other non-model-1 selection
            // uses the four-argument one with true.
            RptAutorizacao rpt = rdModelo2.isSelected() ? new RptAutorizacao(transacao, sql, param_vet) : new RptAutorizacao(transacao, sql, param_vet, true);
            try {
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The dialog closes even when emitting the report threw, since that exception is only
        // printed.
        fechar();
    }
}
