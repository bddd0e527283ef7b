/*
 * Builds a dialog where the user picks a bidding process and one of its proponent suppliers, then
 * previews or prints a report for that supplier. On construction it either loads the process held
 * in Global.processo or opens a DlgBuscaProcesso search whose callback loads the chosen one.
 * preencherLabels fills the process labels and stores id_processo and id_modalidade, which
 * preencherCombo then reads to list the suppliers. ok turns the combo choice into a supplier query
 * for RptCertCadastro, and its Boolean picks preview (TRUE) or print (FALSE). centralizar_form
 * sizes the dialog from the object text's line count and centers it on screen.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * Dialog driven by the buttons and by the F5, F6 and F7 hooks of HotkeyDialog, which are
 * overridden below so that each key matches the button labelled with it.
 */
public class RltCertCadastro extends HotkeyDialog {

    /**
     * Maps each supplier id, read with qry.getInt(1), to the index its Valor takes in
     * txtFornecedores; preencherCombo fills it in the same order the items are added.
     */
    private Hashtable ht1 = new Hashtable();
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
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdMotorista4;
    private JComboBox txtFornecedores;
    private JLabel txtIdModalidade;
    private JLabel txtModalidade;
    private JLabel txtNProcesso;
    private EddydataLabel txtObjeto;
    private JLabel txtProcesso;
    /**
     * Supplies the database connection; the report and preencherCombo use it directly, while the
     * label queries and the process search go through transacao.
     */
    private Acesso acesso;
    /**
     * Caches acesso.getConexao() in the constructor for preencherLabels and the DlgBuscaProcesso
     * search.
     */
    private Connection transacao;

    /**
     * F7 hook, same as the Visualizar button: runs ok in preview mode.
     */
    @Override
    protected void eventoF7() {
        ok(Boolean.TRUE);
    }

    /**
     * Lays out three regions of the content pane: header jPanel1 at NORTH, the process and
     * supplier body pnlCorpo at CENTER, and the button bar jPanel2 at SOUTH. The final pack gives
     * these panels real sizes, which centralizar_form reads to estimate the dialog height.
     */
    private void initComponents() {

        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        txtIdModalidade = new JLabel();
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
        jLabel5 = new JLabel();
        jSeparator2 = new JSeparator();
        txtObjeto = new EddydataLabel();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(249, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("CERTIFICADO DE CADASTRO");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath; if the resource is missing, getResource returns
        // null and building the ImageIcon fails, so the dialog is never created.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        txtIdModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Placeholder text only; the constructor hides this label right after initComponents
        // returns.
        txtIdModalidade.setText("m");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(1)
                .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(1, labTitulo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767)
                                .add(1, jLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 36, 32767)
                        .add(txtIdModalidade)
                        .add(31, 31, 31)
                        .add(jLabel6)
                        .add(22, 22, 22))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(1)
                .add(jPanel1Layout.createSequentialGroup()
                        .add(13, 13, 13)
                        .add(jPanel1Layout.createParallelGroup(1)
                                .add(txtIdModalidade)
                                .add(jLabel6)
                                .add(jPanel1Layout.createSequentialGroup()
                                        .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel2)))
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        // The F-key prefix in each button label names the hook that does the same action: eventoF5
        // closes, eventoF6 prints and eventoF7 previews.
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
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
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(1)
                .add(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel4Layout.createParallelGroup(1)
                                .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 372, 32767)
                                .add(jPanel4Layout.createSequentialGroup()
                                        .add(btnImprimir)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(btnVisualizar)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(btnCancelar)
                                        .addContainerGap(31, 32767))))
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(1)
                .add(jPanel4Layout.createSequentialGroup()
                        .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(3)
                                .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767))
                        .add(9, 9, 9))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(249, 250, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setText("Fornecedor:");

        // Starts empty; preencherCombo fills it with one Valor per proponent supplier, and ok
        // reads the selected Valor's value as the supplier id.
        txtFornecedores.setBackground(new Color(250, 250, 255));
        txtFornecedores.setFont(new Font("Bitstream Vera Sans", 1, 11));
        txtFornecedores.setForeground(new Color(0, 0, 102));
        txtFornecedores.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                txtFornecedoresItemStateChanged(evt);
            }
        });

        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new Color(153, 0, 0));
        jLabel1.setText("Processo:");

        txtNProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12));

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setForeground(new Color(153, 0, 0));
        jLabel3.setText("Número:");

        txtProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setForeground(new Color(153, 0, 0));
        jLabel4.setText("Modalidade:");

        txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setForeground(new Color(153, 0, 0));
        jLabel5.setText("Objeto:");

        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));

        // Top-aligned because the object text can run to several lines, which centralizar_form
        // counts by splitting on "<br>".
        txtObjeto.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        txtObjeto.setFont(new Font("Monospaced", 0, 12));
        txtObjeto.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                txtObjetoComponentResized(evt);
            }
        });
        txtObjeto.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                txtObjetoPropertyChange(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(1)
                .add(2, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(2)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(1, 1, 1)
                                        .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 263, 32767)
                                        .add(18, 18, 18)
                                        .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(1, pnlCorpoLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(pnlCorpoLayout.createParallelGroup(1)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(pnlCorpoLayout.createParallelGroup(2)
                                                                .add(jLabel5)
                                                                .add(jLabel3)
                                                                .add(jLabel1)
                                                                .add(jLabel4))
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                                .add(txtModalidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 286, 32767)
                                                                .add(2, txtObjeto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 286, 32767)
                                                                .add(txtNProcesso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 286, 32767)
                                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                                        .add(txtProcesso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 286, 32767)
                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
                                                .add(jLabel8))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                        .add(12, 12, 12))
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(txtFornecedores, 0, 360, 32767)
                        .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(1)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(2, false)
                                .add(jSeparator1)
                                .add(jSeparator2))
                        .add(7, 7, 7)
                        .add(pnlCorpoLayout.createParallelGroup(1)
                                .add(jLabel1)
                                .add(txtProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 13, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(7, 7, 7)
                        .add(pnlCorpoLayout.createParallelGroup(2)
                                .add(jLabel3)
                                .add(txtNProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(1)
                                .add(jLabel4)
                                .add(txtModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(1)
                                .add(txtObjeto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 38, 32767)
                                .add(jLabel5))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel8)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFornecedores, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(23, 23, 23))
        );

        // Gives the process text label and the number label a linked size, so the two value rows
        // keep matching dimensions as the dialog is resized.
        pnlCorpoLayout.linkSize(new Component[]{txtNProcesso, txtProcesso}, 2);

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Must run last so every panel has a computed size before the constructor calls
        // centralizar_form.
        pack();
    }

    private void txtFornecedoresItemStateChanged(ItemEvent evt) {

    }

    /**
     * Preview path: passes TRUE through ok to rpt.emitir.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(Boolean.TRUE);
    }

    /**
     * Closes the dialog without building any report.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: passes FALSE through ok to rpt.emitir.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(Boolean.FALSE);
    }

    private void txtObjetoComponentResized(ComponentEvent evt) {

    }

    private void txtObjetoPropertyChange(PropertyChangeEvent evt) {

    }

    /**
     * F5 hook, same as the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook, same as the Imprimir button.
     */
    @Override
    protected void eventoF6() {
        ok(Boolean.FALSE);
    }
    /**
     * Id of the loaded process, used in preencherCombo's supplier query. It starts empty, is set
     * by preencherLabels, and is reset to empty when the search returns no process.
     */
    private String id_processo = "";
    /**
     * Modality of the loaded process; -1 means none is loaded. It is stored and reset together
     * with id_processo.
     */
    private int id_modalidade = -1;

    /**
     * Order matters here: initComponents must create the labels before preencherLabels writes
     * them, and preencherLabels must store the ids before preencherCombo reads them. The first
     * centralizar_form call places the dialog while the object text is still empty; the last call
     * resizes it to fit the loaded text.
     */
    public RltCertCadastro(Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        // The connection is taken once here and reused by every label query and by the search
        // dialog.
        transacao = acesso.getConexao();
        initComponents();
        centralizar_form();
        txtIdModalidade.setVisible(false);
        // A process already chosen elsewhere, held in Global.processo, skips the search dialog
        // entirely.
        if (Global.processo != null) {
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
            preencherCombo();
        } else {
            buscarProcesso();
        }
        centralizar_form();
    }

    /**
     * Opens the process search with a callback. A null result blanks the process, number and
     * modality labels and resets the ids; with the number label empty, ok refuses to emit. A
     * chosen process fills the labels and then the supplier list, in the same order as the
     * constructor.
     */
    private void buscarProcesso() {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {
            @Override
            public void acao(DlgBuscaProcesso.Processo processo) {
                if (processo == null) {
                    txtProcesso.setText("");
                    txtNProcesso.setText("");
                    txtModalidade.setText("");
                    id_processo = "";
                    id_modalidade = -1;
                } else {
                    preencherLabels(processo.getId_processo(), processo.getId_modalidade());
                    preencherCombo();
                }
            }
        });
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible(true);
    }

    /**
     * Runs two independent queries. The process row, matched on id, modality, Global.Orgao.id and
     * Global.exercicio, fills the process and object labels. The modality row fills the modality
     * name. A missing row only blanks the affected labels, while an exception is printed and the
     * method goes on to the next query.
     */
    private void preencherLabels(String id_processo, int id_modalidade) {
        String sql = "";
        sql = "select processo, objeto from obtanix_processo where id_processo=" + Util.quotarStr(id_processo) + " "
                + "and id_modalidade = " + id_modalidade + " "
                + "and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " "
                + "and id_exercicio=" + Global.exercicio;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
            } else {
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // txtNProcesso is the field ok tests to decide whether a process is loaded. If the
            // query above throws, this line is skipped, so the label and the stored ids keep their
            // previous values.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            // The statement is closed before its result set. The second query opens a fresh
            // statement on the same connection.
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the process query failed, so the modality name can appear while the
        // process labels stay unchanged.
        sql = "select nome from obtanix_modalidade where id_modalidade =" + id_modalidade;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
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
     * Reads id_processo and id_modalidade from the fields, so preencherLabels must have stored
     * them first. Lists the suppliers joined to obtanix_proponente for that process, modality,
     * Global.Orgao.id and Global.exercicio, ordered by name.
     */
    private void preencherCombo() {
        // Clearing first makes a second process selection replace the list instead of appending to
        // it.
        txtFornecedores.removeAllItems();
        Valor valor = new Valor();
        try {
            String sql = "SELECT f.id_fornecedor, f.nome "
                    + "FROM fornecedor f inner join obtanix_proponente lp on "
                    + "f.id_orgao = lp.id_orgao and f.id_fornecedor = lp.id_fornecedor and "
                    + "lp.id_exercicio=" + Global.exercicio + " and "
                    + "lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " and "
                    + "lp.id_modalidade=" + id_modalidade + " and "
                    + "lp.id_processo=" + Util.quotarStr(id_processo) + " "
                    + "order by nome";
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            // Counts rows so that each supplier id in ht1 points at its combo position; for
            // example, the third row fetched is stored with index 2.
            int i = 0;
            while (qry.next()) {
                valor = new Valor();
                // Each item shows the supplier name as its alias and carries the raw id column as
                // its value, which ok later inserts into the report query.
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtFornecedores.addItem(valor);
                ht1.put(qry.getInt(1), i++);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Unlike preencherLabels, a failure here is rethrown unchecked and reaches the caller,
            // which is either the constructor or the search callback.
            throw new RuntimeException(e);
        }
        // Leaves no supplier preselected, so the user must pick one before ok's null check lets
        // the report run.
        txtFornecedores.setSelectedIndex(-1);
    }

    /**
     * Disposes the dialog. Cancel, F5 and the end of every ok call that passes its checks all come
     * through here.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Returns the largest of three ints. For example, max(300, 450, 420) finds i1 > i2 false, then
     * i2 > i3 true, and returns 450. On ties it returns the later argument, which has the same
     * value.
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
     * Estimates the dialog height as the packed panel heights plus 15 px per object line, widens
     * the object label while that estimate exceeds 560, caps the width at 800, then centers the
     * dialog on screen.
     */
    public void centralizar_form() {
        // The line count is the number of "<br>"-separated pieces, so text "a<br>b<br>c" counts as
        // 3.
        int nr_lines = txtObjeto.getText().split("<br>").length;
        int height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        // Width starts as the widest of the three regions, so no panel is cut narrower than its
        // packed width.
        int width = max(pnlCorpo.getWidth(), jPanel1.getWidth(), jPanel2.getWidth());
        // widens the object label until the dialog fits within 560 pixels of height
        while (height > 560) {
            // Each pass adds 100 px of width, sets the label to the new width and a height 100 px
            // lower, forces a resize, and recounts lines. For example, panels summing 400 px with
            // 12 lines give 580; if one pass brings it down to 8 lines, height becomes 520 and the
            // loop ends.
            width += 100;
            height -= 100;
            txtObjeto.setSize(width, height);
            txtObjeto.forceResized();
            int prev_lines = nr_lines;
            nr_lines = txtObjeto.getText().split("<br>").length;
            height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
            // Stops as soon as widening fails to reduce the line count, so the loop ends even when
            // the estimate is still above 560.
            if (nr_lines >= prev_lines) {
                break;
            }
        }
        // Past 800 px the label switches to a 10-point font and its char size drops by one. The
        // width is capped at 800, but the height estimate is not recomputed.
        if (width > 800) {
            txtObjeto.setFont(new Font("Monospaced", 0, 10));
            txtObjeto.setCharSize(txtObjeto.getCharSize() - 1);
            txtObjeto.forceResized();
            width = 800;
        }

        // Adds 30 px to the estimated height before sizing the window.
        setSize(width, height + 30);
        Dimension dimension = getToolkit().getScreenSize();
        // Centering uses the final window size; on a 1366 by 768 screen a 500 by 430 dialog lands
        // at x 433 and y 169.
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Validates that a process and a supplier are chosen, builds the supplier query, and emits the
     * report in preview or print mode. It then closes the dialog even if emission threw.
     */
    private void ok(Boolean visualizar) {
        // An empty number label means preencherLabels never succeeded, or the search returned no
        // process.
        if (txtNProcesso.getText().length() == 0) {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }
        // Null whenever preencherCombo reset the selection and the user has not picked an entry
        // yet.
        if (txtFornecedores.getSelectedItem() == null) {
            Util.mensagemErro("Selecione um fornecedor!");
            return;
        }
        String sql = "";
        // The left join keeps the supplier row even when it has no obtanix_dados_fornecedor row,
        // in which case those columns come back null. The row is chosen by the selected Valor's id
        // and Global.Orgao.id.
        sql = "SELECT f.nome, f.ENDERECO, f.ID_FORNECEDOR, f.CIDADE, f.BAIRRO, f.ESTADO, f.CPF_CNPJ, f.ATIVIDADE,"
                + " f.INS_MUNICIPAL, f.NUMERO, fd.CAPITAL_SOCIAL, fd.DT_VENCIMENTO, fd.DT_FGTS, fd.SITUACAO_CADASTRAL,"
                + " fd.DT_DIV_ATIVA_UNIAO, fd.DT_ENTIDADE_PROFISSIONAL, fd.DT_INSS, fd.DT_ICMS, fd.DT_DIV_ATIVA_MUNIC,"
                + " fd.DT_RECEITA_FEDERAL, f.ID_FORNECEDOR,"
                + " fd.dt_alvara_sanitario, fd.obs, fd.DT_DEBITOS_TRABALHISTAS,"
                + "fd.dt_certidao_falencia,fd.dt_certidao_estadual"
                + " FROM FORNECEDOR f "
                + "left join obtanix_dados_fornecedor fd on (f.id_fornecedor=fd.id_fornecedor and f.id_orgao=fd.id_orgao)"
                + " WHERE f.ID_FORNECEDOR=" + ((Valor) txtFornecedores.getSelectedItem()).getValor() + " and f.id_orgao=" + Util.quotarStr(Global.Orgao.id);
        RptCertCadastro rpt = new RptCertCadastro(acesso, sql);
        try {
            // The flag goes straight to emitir: Visualizar and F7 pass TRUE, while Imprimir and F6
            // pass FALSE. Any exception is only printed.
            rpt.emitir(visualizar);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        // Runs after both success and a printed failure, so the user has to reopen the dialog to
        // try again.
        fechar();
    }
}
