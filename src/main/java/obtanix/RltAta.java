/*
 * Runs a modal dialog that collects the options for the "Ata de Abertura e Julgamento" report and
 * hands them to RptAta1 for preview or printing. The constructor builds the Swing form and loads a
 * process. The process comes from Global.processo when that is set; otherwise the user picks one
 * through DlgBuscaProcesso. preencherLabels fills the on-screen labels and the commission fields
 * from the database. centralizar_form then sizes the dialog to the length of the object text. ok
 * copies everything into the shared param_vet array, builds two supplier queries and emits the
 * report, after which the dialog disposes itself.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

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
 * Modal report-options dialog; the F5, F6 and F7 hooks and the three buttons all funnel into
 * fechar or ok, so those two methods hold the real behavior.
 */
public class RltAta extends HotkeyDialog {

    /**
     * Shared by rdMotorista4, rdModelo1 and rdModelo2, so selecting any one of them clears the
     * other two.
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
    private JRadioButton rdMotorista4;
    /**
     * Masked date field whose ##/##/#### mask matches the dd/MM/yyyy text the constructor writes
     * into it.
     */
    private EddyFormattedTextField txtData;
    /**
     * Holds the fixed text "m" and is hidden by the constructor, but it is still placed in the
     * pnlCorpo layout.
     */
    private JLabel txtIdModalidade;
    private JLabel txtModalidade;
    /**
     * Shows the masked process number; ok treats an empty text here as "no process selected".
     */
    private JLabel txtNProcesso;
    private EddydataLabel txtObjeto;
    private JLabel txtProcesso;

    /**
     * Same action as the F7 - Visualizar button: runs ok with visualizar true.
     */
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Builds every component and its GroupLayout, in the style of a form-designer method; the
     * final pack() gives the panels real sizes, which centralizar_form reads later.
     */
    private void initComponents() {

        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel7 = new JLabel();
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
        jPanel3 = new JPanel();
        rdModelo1 = new JRadioButton();
        rdModelo2 = new JRadioButton();
        txtData = new EddyFormattedTextField();
        jLabel6 = new JLabel();
        jSeparator2 = new JSeparator();
        txtObjeto = new EddydataLabel();

        // rdMotorista4 is put in Group and preselected here, but the constructor's later selection
        // of rdModelo1 replaces that selection.
        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Closing the window disposes it, the same effect as fechar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        // Header strip at the top of the dialog with the title, the hint text and the printer
        // icon; it is 65 pixels tall by preference.
        jPanel1.setBackground(new Color(249, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Ata de Abertura e Julgamento");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        // getResource looks the icon up on the classpath, so /img/imprimir_48.png must be packaged
        // with the application or the ImageIcon constructor gets null.
        jLabel7.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and hint share a right-aligned column that can stretch; a flexible gap of at least
        // 62 pixels pushes the icon to the right, with 24 pixels after it.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, labTitulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED, 62, Short.MAX_VALUE).add(jLabel7).add(24, 24, 24)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(13, 13, 13).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel7).add(jPanel1Layout.createSequentialGroup().add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel2))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        // Button bar at the bottom of the dialog, 50 pixels tall by preference, holding jPanel4 in
        // its center.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button only forwards to a private handler, so the keyboard hooks and the mouse
        // reach the same code.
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
        // The separator spans the full width above a row ordered Imprimir, Visualizar, Cancelar.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE).add(jPanel4Layout.createSequentialGroup().add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(17, Short.MAX_VALUE)))));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(9, 9, 9)));
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);
        // The dialog uses BorderLayout: the header goes NORTH, the buttons go SOUTH and pnlCorpo
        // goes CENTER.
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(249, 250, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new Color(153, 0, 0));
        jLabel1.setText("Processo:");

        // The value labels use a monospaced font, unlike the proportional captions next to them.
        txtNProcesso.setFont(new Font("Monospaced", 0, 12)); // NOI18N

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setForeground(new Color(153, 0, 0));
        jLabel3.setText("Número:");

        txtProcesso.setFont(new Font("Monospaced", 0, 12)); // NOI18N

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setForeground(new Color(153, 0, 0));
        jLabel4.setText("Modalidade:");

        txtModalidade.setFont(new Font("Monospaced", 0, 12)); // NOI18N

        txtIdModalidade.setFont(new Font("Monospaced", 0, 12)); // NOI18N
        txtIdModalidade.setText("m");

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setForeground(new Color(153, 0, 0));
        jLabel5.setText("Objeto:");

        // Clickable label that reopens the process search; it works through a mouse listener, not
        // as a button.
        lblBuscarProcesso.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });

        jPanel3.setBackground(new Color(249, 250, 255));
        // Titled "Modelo" box holding the two radio buttons whose choice becomes report model 1 or
        // 2 in ok.
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Modelo", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11))); // NOI18N

        rdModelo1.setBackground(new Color(250, 250, 255));

        Group.add(rdModelo1);
        rdModelo1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo1.setText("Modelo 1");
        rdModelo1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo1.setHorizontalAlignment(SwingConstants.CENTER);

        rdModelo2.setBackground(new Color(250, 250, 255));

        Group.add(rdModelo2);
        rdModelo2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdModelo2.setText("Modelo 2");
        rdModelo2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo2.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Both model buttons get the same default width of 153 and may grow, so they split the box
        // width evenly.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(rdModelo1, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(rdModelo2, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE).addContainerGap()));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdModelo1).add(rdModelo2)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        txtData.setForeground(new Color(0, 0, 255));
        txtData.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtData.setMask("##/##/####");
        txtData.setName(""); // NOI18N

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel6.setForeground(new Color(153, 0, 0));
        jLabel6.setText("Data Imp.");

        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));

        // Top alignment keeps multi-line object text starting at the top of its cell next to the
        // Objeto: caption.
        txtObjeto.setVerticalAlignment(SwingConstants.TOP);
        txtObjeto.setFont(new Font("Monospaced", 0, 12)); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Captions form a right-aligned column and values a left-aligned column; txtObjeto is the
        // only value that stretches horizontally, from a default of 266.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE).add(116, 116, 116)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(txtIdModalidade).add(318, 318, 318)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel6).add(jLabel5).add(jLabel4).add(jLabel3).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtObjeto, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE).add(txtNProcesso).add(txtProcesso).add(txtModalidade).add(pnlCorpoLayout.createSequentialGroup().add(txtData, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 60, Short.MAX_VALUE).add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))))).addContainerGap()).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap(275, Short.MAX_VALUE).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        // txtObjeto may grow vertically from 31 pixels, so longer object text makes pnlCorpo
        // taller. The extra height is then picked up by centralizar_form.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(11, 11, 11).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtIdModalidade).add(pnlCorpoLayout.createSequentialGroup().add(8, 8, 8).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(txtProcesso)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3).add(txtNProcesso)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(txtModalidade)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtObjeto, GroupLayout.DEFAULT_SIZE, 31, Short.MAX_VALUE).add(jLabel5)).addPreferredGap(LayoutStyle.RELATED))).add(6, 6, 6).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel6).add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).add(23, 23, 23)));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        // Computes the preferred size now, so getHeight and getWidth on the panels return real
        // values when centralizar_form runs.
        pack();
    }

    /**
     * Reopens the process search; the chosen process replaces the current one.
     */
    private void lblBuscarProcessoMouseClicked(MouseEvent evt) {
        buscarProcesso();
    }

    /**
     * Preview path: ok(true).
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Closes without emitting anything.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: ok(false), unlike Visualizar, which passes true.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Same as the F5 - Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Same as the F6 - Imprimir button.
     */
    protected void eventoF6() {
        ok(false);
    }
    /**
     * Key of the selected process; it stays empty until preencherLabels runs and is reset to empty
     * when the search returns nothing.
     */
    private String id_processo = "";
    /**
     * -1 means no modality is selected; it is set together with id_processo.
     */
    private int id_modalidade = -1;
    private Acesso acesso;
    /**
     * The commission names, judgment time and judgment date are loaded by preencherLabels and only
     * read by ok, which turns them into report parameters.
     */
    private String presidente = "";
    private String membro1 = "";
    private String membro2 = "";
    private String membro3 = "";
    private String hr_julgamento = "";
    private String dt_julgamento = "";
    /**
     * Eleven report parameters handed to RptAta1. Indexes 1 and 10 (modality id and name) are
     * written by preencherLabels, and 0 and 2 to 9 are written by ok. The array is reused, so a
     * later process overwrites earlier values.
     */
    String[] param_vet = new String[11];

    /**
     * Single connection taken from Acesso in the constructor; it is used for every query here and
     * passed to DlgBuscaProcesso.
     */
    private Connection transacao;

    /**
     * The order of steps matters. The components must exist before preencherLabels writes to them,
     * and the labels must be filled before centralizar_form measures the object text.
     */
    public RltAta(Acesso acesso) {
        // No owner window and modal true.
        super(null, true);
        this.acesso = acesso;
        transacao = acesso.getConexao();

        initComponents();
        txtIdModalidade.setVisible(false);

        // A process already held in Global.processo is loaded directly; otherwise the user is sent
        // to the search dialog straight away.
        if (Global.processo != null) {
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
        } else {
            buscarProcesso();
        }

        // Because the three radio buttons share Group, this also deselects rdMotorista4, so each
        // report starts on model 1.
        rdModelo1.setSelected(true);

        // Prefills the print date with today, for example 05/03/2024 in dd/MM/yyyy form, which
        // fits the ##/##/#### mask on txtData.
        java.util.Date date = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        txtData.setText(sdf.format(date));

        centralizar_form();
    }

    /**
     * Opens DlgBuscaProcesso with a callback that either clears the current selection or loads the
     * chosen process.
     */
    private void buscarProcesso() {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {
            public void acao(DlgBuscaProcesso.Processo processo) {
                // A null result clears the labels and resets both ids. txtNProcesso becomes empty,
                // so ok will refuse to emit until another process is chosen.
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
        // Enables the dialog's setExibirProcessosComItens option before it is shown.
        dlg.setExibirProcessosComItens(true);

        dlg.setVisible(true);
    }

    /**
     * Loads one process in two queries. The first reads the process, the object and the
     * commission, joined by id_comissao and filtered by the current Global.Orgao and
     * Global.exercicio. The second reads the modality name. Each query has its own try block, so a
     * failure in the first still lets the modality load.
     */
    private void preencherLabels(String id_processo, int id_modalidade) {
        // The left join keeps the process row even when it has no commission; presidente and the
        // other commission columns then come back as null.
        String sql = "select processo, objeto, presidente, membro_01, membro_02, membro_03, hr_julgamento, "
                + "dt_julgamento from obtanix_processo left join obtanix_comissao on obtanix_processo.id_comissao = "
                + "obtanix_comissao.id_comissao where id_processo='" + id_processo + "' "
                + "and id_modalidade = " + id_modalidade + " "
                + "and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " "
                + "and id_exercicio=" + Global.exercicio;

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // Only the first matching row is used; with no match, only the process and object
            // labels are cleared.
            if (qry.next()) {
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
                presidente = qry.getString(3);
                membro1 = qry.getString(4);
                membro2 = qry.getString(5);
                membro3 = qry.getString(6);
                // The time and date are converted to Brazilian text form by Util helpers, so ok
                // copies them into the report as ready-made strings.
                hr_julgamento = Util.parseSqlToBrTime(qry.getObject(7));
                dt_julgamento = Util.parseSqlToBrDate(qry.getObject(8));
            } else {
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // Reached whenever the query succeeds, match or no match, so the masked number and
            // both ids are stored even for an unknown process.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            // Closes the Statement as well as the ResultSet, because createStatement above leaves
            // no other reference to it.
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The modality id is an int, so it is joined into the SQL as a number without quotes.
        sql = "select id_modalidade, nome from obtanix_modalidade where id_modalidade =" + id_modalidade;

        try {

            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                // Stores the modality id and name as report parameters 1 and 10; ok never writes
                // these two slots.
                param_vet[1] = qry.getString("ID_MODALIDADE");
                param_vet[10] = qry.getString("NOME");
                txtModalidade.setText(qry.getString(2));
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
     * Disposes the dialog, as the DISPOSE_ON_CLOSE setting does for the window close box.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Returns the largest of three ints; on a tie the later argument wins, e.g. max(400, 380, 420)
     * gives 420 and max(5, 5, 3) gives 5.
     */
    private int max(int valor1, int valor2, int valor3) {
        if (valor1 > valor2) {
            if (valor1 > valor3) {
                return valor1;
            } else {
                return valor3;
            }
        } else {
            if (valor2 > valor3) {
                return valor2;
            } else {
                return valor3;
            }
        }
    }

    /**
     * Sizes the dialog to the object text and centers it on the screen. Height is the sum of the
     * three panel heights plus 15 pixels per <br>-separated line of txtObjeto. Width is the widest
     * panel.
     */
    public void centralizar_form() {
        int nr_lines = txtObjeto.getText().split("<br>").length;
        // Example: panel heights 300, 65 and 50 plus 10 lines give 415 + 150 = 565, which exceeds
        // 560 and enters the loop below.
        int height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        int width = max(pnlCorpo.getWidth(), jPanel1.getWidth(), jPanel2.getWidth());
        // Each pass widens by 100 pixels and hands txtObjeto a wider area, so it can rewrap into
        // fewer lines. The height is then recomputed from the new line count; the minus 100 only
        // affects the size given to the label. In the example, rewrapping to 8 lines gives 415 +
        // 120 = 535 and ends the loop.
        while (height > 560) {
            width = width + 100;
            height = height - 100;
            txtObjeto.setSize(width, height);
            txtObjeto.forceResized();
            // The line count is read again after forceResized, so the new wrapping is what decides
            // whether the loop continues.
            nr_lines = txtObjeto.getText().split("<br>").length;
            height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        }

        // Caps the width at 800 pixels. The object text drops to a 10-point monospaced font and
        // its char size is reduced by one before it wraps again, which keeps wide text inside the
        // narrower dialog.
        if (width > 800) {
            txtObjeto.setFont(new Font("Monospaced", Font.PLAIN, 10));
            txtObjeto.setCharSize(txtObjeto.getCharSize() - 1);
            txtObjeto.forceResized();
            width = 800;
        }
        // Adds 30 pixels on top of the computed height before sizing the window.
        setSize(width, height + 30);

        java.awt.Dimension dimension = getToolkit().getScreenSize();
        // Centers the window, e.g. on a 1366-pixel-wide screen a 500-pixel dialog gets x = (1366 -
        // 500) / 2 = 433.
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * Builds the report parameters and queries, then emits with visualizar true from Visualizar/F7
     * and false from Imprimir/F6. The dialog is closed afterwards even when emitir throws.
     */
    private void ok(Boolean visualizar) {
        // An empty masked number means no process is loaded, so the method shows an error and
        // returns without touching param_vet.
        if (txtNProcesso.getText().length() == 0) {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }
        // Slot layout: 0 process text, 2 masked number, 3 president, 4 to 6 members, 7 judgment
        // time, 8 judgment date, 9 print date; 1 and 10 already hold the modality id and name from
        // preencherLabels.
        param_vet[0] = txtProcesso.getText();
        param_vet[2] = txtNProcesso.getText();
        param_vet[3] = presidente + " - Presidente";
        param_vet[4] = membro1 + " - Membro";
        param_vet[5] = membro2 + " - Membro";
        // The third member is optional: a null, empty or single-space name leaves slot 6 empty
        // instead of printing " - Membro" alone.
        if (membro3 != null && !membro3.equals("") && !membro3.equals(" ")) {
            param_vet[6] = membro3 + " - Membro";
        } else {
            param_vet[6] = "";
        }
        // A missing time or date becomes three spaces rather than null, so the report receives a
        // string in slots 7 and 8.
        if (hr_julgamento != null) {
            param_vet[7] = hr_julgamento;
        } else {
            param_vet[7] = "   ";
        }
        if (dt_julgamento != null) {
            param_vet[8] = dt_julgamento;
        } else {
            param_vet[8] = "   ";
        }
        // The print date is taken as typed into the masked field; it is not checked here.
        param_vet[9] = txtData.getText();

        // Distinct names of suppliers with a quote row in OBTANIX_COTACAO for this process,
        // modality, year and orgão, sorted by name.
        String sql = "SELECT DISTINCT(F.NOME) \n"
                + "FROM FORNECEDOR F \n"
                + "    INNER JOIN OBTANIX_COTACAO LC ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                + "        AND F.ID_ORGAO = LC.ID_ORGAO \n"
                + "WHERE LC.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                + "    AND LC.ID_MODALIDADE = " + id_modalidade + "\n"
                + "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY F.NOME";

        // Same filters as sql, plus supplier ids and only quote rows with VENCEDOR equal to 2; it
        // has no ORDER BY.
        String sql2 = "SELECT DISTINCT(F.NOME), F.ID_FORNECEDOR \n"
                + "FROM OBTANIX_COTACAO LC \n"
                + "    INNER JOIN FORNECEDOR F ON LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "        AND LC.id_orgao = F.id_orgao \n"
                + "WHERE LC.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                + "    AND LC.ID_MODALIDADE = " + id_modalidade + "\n"
                + "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND VENCEDOR = 2 ";

        // The model number is 1 when rdModelo1 is selected and 2 otherwise; the year and orgão
        // from Global are passed alongside the two queries.
        RptAta1 rpt = new RptAta1(acesso, sql, sql2, param_vet, rdModelo1.isSelected() == true ? 1 : 2, Global.exercicio, Global.Orgao.id);
        try {
            // Errors from emitir are only printed; the next line still closes the dialog.
            rpt.emitir(visualizar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fechar();
    }
}
