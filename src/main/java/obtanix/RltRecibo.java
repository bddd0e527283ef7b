/*
 * Shows a dialog for printing or previewing a receipt for one process and one chosen supplier. The
 * constructor builds the components and sizes the dialog. It then loads the process from
 * Global.processo, or through a search dialog when that is null. preencherLabels fills the labels
 * and the fields id_processo, id_modalidade, data_julgamento, hora_julgamento, modalidade and
 * objeto, and preencherCombo lists the suppliers linked to that process. When the user prints or
 * previews, ok reads these fields, builds a supplier query and a six-string parameter array, and
 * passes them to RptRecibo or RptRecibo2.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RltRecibo extends HotkeyDialog {

    /**
     * Maps each supplier id, read from column 1 as an int, to its position in txtFornecedores;
     * preencherCombo adds entries in the same order as the combo items.
     */
    private Hashtable ht1 = new Hashtable();

    /**
     * Stays empty until preencherLabels stores a process id, and is set back to empty when the
     * search dialog returns no process.
     */
    private String id_processo = "";
    /**
     * -1 marks that no modality is loaded; it is also concatenated as a number into the supplier
     * query in preencherCombo.
     */
    private int id_modalidade = -1;
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox chkData;
    private JCheckBox chkModelo2;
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

    private Acesso acesso;
    /**
     * Connection taken once from acesso in the constructor and used by the search dialog and both
     * queries in preencherLabels; preencherCombo asks acesso.getConexao() again instead.
     */
    private Connection transacao;

    /**
     * F7 previews, the same as the Visualizar button.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Builds a header panel (north), a button bar (south) and a body panel (center), then packs
     * the dialog; centralizar_form reads the panel sizes that pack produces, so this must run
     * first.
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
        jLabel8 = new JLabel();
        txtFornecedores = new JComboBox <>();
        jLabel1 = new JLabel();
        txtNProcesso = new JLabel();
        jLabel3 = new JLabel();
        txtProcesso = new JLabel();
        jLabel4 = new JLabel();
        txtModalidade = new JLabel();
        txtIdModalidade = new JLabel();
        jLabel5 = new JLabel();
        chkData = new JCheckBox();
        jSeparator2 = new JSeparator();
        txtObjeto = new EddydataLabel();
        chkModelo2 = new JCheckBox();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);
        // Closing the window disposes it, which matches what fechar does for Cancelar and F5.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(249, 250, 255));

        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("COMPROVANTE DE ENTREGA DO EDITAL");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon must be on the classpath under /img; getResource returns null when it is
        // missing.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo, GroupLayout.PREFERRED_SIZE, 307, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel2))
                                .addPreferredGap(LayoutStyle.RELATED, 21, Short.MAX_VALUE)
                                .add(jLabel6)
                                .add(28, 28, 28))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabel6)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jLabel2)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The three buttons call the same methods as the F5, F6 and F7 hotkeys, so a key press and
        // a click behave the same.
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
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel4Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanel4Layout.createSequentialGroup()
                                                .add(12, 12, 12)
                                                .add(btnImprimir)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(btnVisualizar)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(btnCancelar)
                                                .addContainerGap())
                                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)))
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel4Layout.createSequentialGroup()
                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(13, 13, 13))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(249, 250, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        jLabel8.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setText("Fornecedor:");
        txtFornecedores.setBackground(new Color(250, 250, 255));
        txtFornecedores.setFont(new Font("Bitstream Vera Sans", 1, 11));
        txtFornecedores.setForeground(new Color(0, 0, 102));
        // The handler is empty; the chosen supplier matters only when ok reads getSelectedItem at
        // print time.
        txtFornecedores.addItemListener(new ItemListener() {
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
        txtIdModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Placeholder text; the constructor hides this label right after the components are built.
        txtIdModalidade.setText("m");
        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setForeground(new Color(153, 0, 0));
        jLabel5.setText("Objeto:");
        jLabel5.setVerticalAlignment(SwingConstants.TOP);
        chkData.setBackground(new Color(249, 250, 255));
        chkData.setFont(new Font("Bitstream Vera Sans", 0, 11));
        chkData.setText("Deixar data em branco");
        chkData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkData.setMargin(new Insets(0, 0, 0, 0));

        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));
        txtObjeto.setVerticalAlignment(SwingConstants.TOP);
        txtObjeto.setFont(new Font("Monospaced", 0, 12));
        // Resize and property-change events both go to empty handlers.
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
        chkModelo2.setBackground(new Color(249, 250, 255));
        chkModelo2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        chkModelo2.setText("Modelo II (Sem Objeto)");
        chkModelo2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkModelo2.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The object label can stretch horizontally (preferred 324, maximum Short.MAX_VALUE), so
        // widening the dialog in centralizar_form widens it as well.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                .add(23, 23, 23)
                                                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(jLabel5)
                                                        .add(jLabel4)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(txtIdModalidade)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(jLabel3))
                                                        .add(jLabel1))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(txtNProcesso)
                                                                        .add(txtModalidade)
                                                                        .add(txtProcesso))
                                                                .addPreferredGap(LayoutStyle.RELATED, 324, Short.MAX_VALUE))
                                                        .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
                                                        .add(GroupLayout.TRAILING, chkModelo2))
                                                .add(17, 17, 17)))
                                .add(0, 0, 0))
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(chkData)
                                .addContainerGap(277, Short.MAX_VALUE))
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(jLabel8)
                                                .addPreferredGap(LayoutStyle.RELATED, 328, GroupLayout.PREFERRED_SIZE))
                                        .add(txtFornecedores, 0, 387, Short.MAX_VALUE))
                                .add(17, 17, 17))
        );
        // Vertically, txtObjeto has a minimum and preferred height of 0 and takes whatever space
        // the rows above and below it leave.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(jLabel1)
                                                        .add(txtProcesso))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(jLabel3)
                                                        .add(txtNProcesso)
                                                        .add(txtIdModalidade))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(jLabel4)
                                                        .add(txtModalidade)))
                                        .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(txtObjeto, 0, 0, Short.MAX_VALUE)
                                        .add(jLabel5, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(chkData)
                                        .add(chkModelo2))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel8)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFornecedores, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack gives the panels real sizes; before it, the getHeight and getWidth calls in
        // centralizar_form would return 0.
        pack();
    }

    /**
     * No action on selection change; see ok.
     */
    private void txtFornecedoresItemStateChanged(ItemEvent evt) {
    }

    /**
     * Preview path: ok(true) passes true on to the report's emitir.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: ok(false).
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void txtObjetoComponentResized(ComponentEvent evt) {
    }

    private void txtObjetoPropertyChange(PropertyChangeEvent evt) {
    }

    /**
     * F5 closes the dialog without printing.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 prints, the same as the Imprimir button.
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Filled by preencherLabels and sent to the report as param_vet[2] to [5]; a null date or time
     * becomes "."; if no process row is found, all four keep their earlier values.
     */
    private String data_julgamento = "";
    private String hora_julgamento = "";
    private String modalidade     = "";
    private String objeto          = "";

    /**
     * Runs initComponents, centralizar_form and the process loading in that order, so the dialog
     * is sized for whatever text txtObjeto holds before any process is loaded.
     */
    public RltRecibo(Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();

        initComponents();
        centralizar_form();
        txtIdModalidade.setVisible(false);

        // A global current process skips the search dialog; otherwise the user must pick one or
        // the labels stay empty.
        if (Global.processo != null) {
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
            preencherCombo();
        } else {
            buscarProcesso();
        }

    }

    /**
     * Opens the process search dialog, and its callback fills or clears the form. On a null result
     * txtNProcesso becomes empty, so ok refuses to print until another process is loaded.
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
     * Runs two queries. The first reads the process row, matched by id, modality, Global.Orgao.id
     * and Global.exercicio, together with its modality name. The second reads the modality name by
     * id alone, so txtModalidade is filled even when no process row matches.
     */
    private void preencherLabels(String id_processo, int id_modalidade) {
        // id_processo and the organ id are quoted with Util.quotarStr; id_modalidade and
        // Global.exercicio are concatenated as plain numbers.
        String sql = " select p.processo, p.objeto, p.dt_ab_envelopes, p.hr_ab_envelopes, m.nome "
                + " from obtanix_processo p "
                + " inner join obtanix_modalidade m on m.id_modalidade = p.id_modalidade "
                + " where id_processo = " + Util.quotarStr(id_processo) + " and p.id_modalidade = " + id_modalidade + " "
                + " and p.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " "
                + " and p.id_exercicio=" + Global.exercicio;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
                objeto = qry.getString(2);
                // A missing date is stored as "." rather than an empty string; the time below
                // follows the same rule.
                if (qry.getDate(3) != null){
                    data_julgamento = Util.parseSqlToBrDate(qry.getDate(3));
                }else{
                    data_julgamento = ".";
                }
                if (qry.getTime(4) != null){
                    hora_julgamento = Util.parseSqlToBrTime(qry.getTime(4));
                }else {
                    hora_julgamento = ".";
                }
                modalidade = qry.getString(5);
            } else {
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // Runs whether or not a row was found, so a non-empty txtNProcesso only means an id
            // was loaded, not that the process exists.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Looked up by modality id alone, with no organ or exercise filter.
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
     * Clears the combo and reloads the suppliers joined to obtanix_proponente for the current
     * exercise, organ, modality and process, ordered by name. Each item is a Valor whose alias is
     * the name and whose value is the id.
     */
    private void preencherCombo() {
        txtFornecedores.removeAllItems();
        try {
            String sql =
                    "SELECT f.id_fornecedor, f.nome FROM fornecedor f "
                    + "inner join obtanix_proponente lp on f.id_orgao = lp.id_orgao and f.id_fornecedor = lp.id_fornecedor "
                    + "and lp.id_exercicio=" + Global.exercicio + " and "
                    + "lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " and "
                    + "lp.id_modalidade=" + id_modalidade + " and "
                    + "lp.id_processo=" + Util.quotarStr(id_processo) + " "
                    + "order by nome";

            // Opens a new statement on acesso.getConexao() rather than on transacao.
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            int i = 0;
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtFornecedores.addItem(valor);
                // Records the combo index of each id: the first row gets 0, the second 1, and so
                // on. Entries from earlier loads are not removed, because only the combo is
                // cleared above.
                ht1.put(qry.getInt(1), i++);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Unlike preencherLabels, a failure here is rethrown unchecked, so it escapes the
            // constructor or the search callback.
            throw new RuntimeException (e);
        }
        // Starts with no supplier selected, so ok sends an empty supplier query unless the user
        // picks one.
        txtFornecedores.setSelectedIndex(-1);
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Returns the largest of three ints; ties still give the maximum. For example, (5, 5, 3) fails
     * i1 > i2, then i2 > i3 holds, and it returns 5.
     */
    private int max(int i1, int i2, int i3){
        if (i1 > i2) {
            if (i1 > i3) {
                return i1;
            } else {
                return i3;
            }
        }

        if (i2 > i3) {
            return i2;
        } else {
            return i3;
        }
    }

    /**
     * Estimates the dialog height as the sum of the three panel heights plus 15 px for each
     * "<br>"-separated line of txtObjeto's text, and the width as that of the widest panel. For
     * example, panels of 200, 65 and 50 px with a three-line text give 315 + 45 = 360; that is at
     * most 550, so the loop is skipped and the size becomes width × 400.
     */
    public void centralizar_form(){
        // split on an empty text returns one element, so at least 15 px is always added.
        int nr_lines = txtObjeto.getText().split("<br>").length;
        int height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight();
        height = height + (nr_lines * 15);
        int width = max(pnlCorpo.getWidth(), jPanel1.getWidth(), jPanel2.getWidth());

        // Each pass widens the label by 100 and calls forceResized, then recomputes the height
        // from the panels and the new line count. The loop ends only when that recomputed height
        // falls to 550 or below, so it needs the number of "<br>" lines in the text to drop.
        while (height > 550 ){

            width = width + 100;
            // This reduced height is used only for the label's setSize; it is replaced by the
            // recomputed value before the next check.
            height = height - 100;
            txtObjeto.setSize(width, height);
            txtObjeto.forceResized();

            nr_lines = txtObjeto.getText().split("<br>").length;
            height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight();
            height = height + (nr_lines * 15);
        }

        // Above 800 px, the text uses a 10-point font, the label's char size drops by one and the
        // width is capped at 800; the height is not recomputed afterwards.
        if (width > 800) {
            txtObjeto.setFont(new Font("Monospaced", 0, 10));
            txtObjeto.setCharSize(txtObjeto.getCharSize() - 1);
            txtObjeto.forceResized();
            width = 800;
        }

        // 40 px are added to the height on top of the estimate.
        setSize(width, height + 40);
        // centralizar na tela
        Dimension dimension = getToolkit().getScreenSize();
        // Centers the dialog on the screen. For example, a 1366×768 screen and a 500×400 dialog
        // give x = 433 and y = 184.
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * Needs a loaded process, checked through txtNProcesso. visualizar is true from F7 or
     * Visualizar and false from F6 or Imprimir, and is passed unchanged to emitir.
     */
    private void ok(Boolean visualizar) {
        if (txtNProcesso.getText().length() == 0) {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }

        String sql = "";
        // The supplier query is built only when a supplier is selected; otherwise the empty string
        // is sent to the report.
        if(txtFornecedores.getSelectedIndex() > -1){
            // The supplier id is the Valor's value concatenated into the query, and the organ
            // filter comes from Global.Orgao.id.
            sql = "SELECT nome, ENDERECO, NUMERO, CPF_CNPJ, INS_ESTADUAL, ID_FORNECEDOR, CIDADE FROM FORNECEDOR WHERE ID_FORNECEDOR=" +
                 ((Valor)txtFornecedores.getSelectedItem()).getValor() + " and id_orgao=" + Util.quotarStr(Global.Orgao.id);
        }
        // Fixed order the report receives: 0 the masked number, 1 the process text, 2 the date, 3
        // the time, 4 the modality name, 5 the object.
        String[] param_vet = new String[6];

        param_vet[0] = txtNProcesso.getText();
        param_vet[1] = txtProcesso.getText();
        param_vet[2] = data_julgamento;
        param_vet[3] = hora_julgamento;
        param_vet[4] = modalidade;
        param_vet[5] = objeto;

        
        // true tells the report to print the date; checking "Deixar data em branco" turns it off.
        boolean data = true;

        if (chkData.isSelected()) {
            data = false;
        }
        // Writes the supplier query to standard output; it is empty when no supplier was picked.
        System.out.println(sql);
        // The Modelo II checkbox picks RptRecibo2, and otherwise RptRecibo is used; both get the
        // same arguments.
        if (chkModelo2.isSelected()) {
            RptRecibo2 rpt = new RptRecibo2(acesso, sql, param_vet, data);
            try {
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            RptRecibo rpt = new RptRecibo(acesso, sql, param_vet, data);
            try {
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The dialog closes after emitting, even when emitir threw, because those exceptions are
        // only printed.
        fechar();
    }
}
