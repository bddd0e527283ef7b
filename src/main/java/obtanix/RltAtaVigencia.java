/*
 * Modal dialog that asks for a date period and an option to keep only records that started in it,
 * then builds the SQL for a report of obtanix_ataregistro rows in force during that period and
 * passes it to RptVigenciaAta. The constructor keeps the Acesso and its connection, builds the
 * widgets and centres the window. The Imprimir, Visualizar and Cancelar buttons and the F6, F7 and
 * F5 hooks all lead to ok(false), ok(true) or fechar. ok reads the two masked date fields and the
 * checkbox, builds the query and the label texts, shows the report and then disposes the dialog,
 * so each instance produces at most one report.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Report-option dialog built on HotkeyDialog; its state is the widgets plus the Acesso given to
 * the constructor, which is later forwarded to the report.
 */
public class RltAtaVigencia extends HotkeyDialog {
	private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private Checkbox chkIniciados;
    private JLabel jLabel1;
    private JLabel jLabel2;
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
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private Connection transacao;
    private Acesso acesso;
    private int id_modalidade;
    private String id_processo;

    /**
     * Overrides the F7 hook to follow the same path as the Visualizar button, which is ok(true).
     */
    protected void eventoF7() {
    ok(true);
    }

    /**
     * Builds the header (NORTH), button bar (SOUTH) and body (CENTER) with GroupLayout, then
     * packs. The dialog has no real size until pack runs, so this must run before
     * centralizar_form.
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
        jSeparator2 = new JSeparator();
        jLabel8 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        chkIniciados = new Checkbox();

        Group.add(rdMotorista4);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing the window with the title-bar button disposes it, the same end state as fechar.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(249, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("VIGÊNCIA DE ATA");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The gap from RELATED up to Short.MAX_VALUE absorbs extra width, which keeps the printer
        // icon against the right edge while the title texts stay on the left.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 143, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel6)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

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
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(86, Short.MAX_VALUE)).add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(13, 13, 13)));
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(249, 250, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));
        jLabel8.setText("Período:");
        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // The day/month/year mask fixes the text layout that ok later hands to
        // Util.parseBrStrToDate.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText("à");
        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.setPreferredSize(new Dimension(55, 40));
        chkIniciados.setLabel("Somente Iniciados nesse período");
        chkIniciados.setName(""); // NOI18N
        // The listener forwards to an empty handler. The checkbox only has an effect when ok reads
        // getState().
        chkIniciados.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                chkIniciadosItemStateChanged(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1).add(18, 18, 18).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(txtData1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jLabel1).add(28, 28, 28).add(txtData2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)).add(jLabel8).add(chkIniciados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(169, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jLabel8).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel1).add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 21, Short.MAX_VALUE).add(chkIniciados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(21, 21, 21)));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        // pack sets the dialog size from the preferred sizes given above. centralizar_form reads
        // that size.
        pack();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Empty. Toggling the option changes nothing until a report is requested.
     */
    private void chkIniciadosItemStateChanged(ItemEvent evt) {
    }

    /**
     * Overrides the F5 hook to match the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Overrides the F6 hook to match the Imprimir button, so the report is not in preview mode.
     */
    protected void eventoF6() {
        ok(false);
    }

    /** Creates new form RltAtaVigencia */
    public RltAtaVigencia(Acesso acesso)
    {
        super(null, true);
        this.acesso = acesso;
        // Keeps the connection from the Acesso. The report itself receives the Acesso object, not
        // this field.
        this.transacao = acesso.getConexao();
        initComponents();
        // Must follow initComponents: before pack the size is zero, and the dialog would be placed
        // with its corner at the screen centre.
        centralizar_form();
    }

    private void fechar() {
        dispose();
    }
    private int max(int x, int y, int z) {
        // Nested ternary that returns the largest of three values. For example, max(3, 7, 5): 3 >
        // 7 is false, so it checks 7 > 5 and returns 7. On ties it returns the later argument's
        // value, which is the same number.
        return (x > y) ? (x > z) ? x : z : (y > z) ? y : z;

    }

    /**
     * Places the dialog in the middle of the screen. For example, on a 1366x768 screen a 400x300
     * dialog gets x = (1366-400)/2 = 483 and y = (768-300)/2 = 234. The cast to int happens before
     * the integer division. A dialog larger than the screen gets negative coordinates.
     */
    public void centralizar_form() {
        Dimension d = this.getToolkit().getScreenSize();
        int x = (int) (d.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (d.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * visualizar goes unchanged to RptVigenciaAta. The Visualizar/F7 paths pass true and the
     * Imprimir/F6 paths pass false.
     */
    private void ok(Boolean visualizar) {
        String inicio = txtData1.getText();
        String fim = txtData2.getText();
        Date data = new Date();
        String atual = Util.getAno(data) + "-" + Util.getMes(data) + "-" + Util.getDia(data);
        // Both field texts are parsed and rebuilt as year-month-day strings, the order used in the
        // SQL date comparisons below. The original day/month/year texts are still used as report
        // labels.
        Date iniciodate = Util.parseBrStrToDate(inicio);
        Date fimdate = Util.parseBrStrToDate(fim);
        String iniciosql = Util.getAno(iniciodate) + "-" + Util.getMes(iniciodate) + "-" + Util.getDia(iniciodate);
        String fimsql = Util.getAno(fimdate) + "-" + Util.getMes(fimdate) + "-" + Util.getDia(fimdate);

        // The query keeps records whose term overlaps the period: termino must be after the start
        // and inicio before the end, both strictly. For a period from day 10 to day 20, a record
        // running from day 5 to day 12 is included, but one ending on day 10 or starting on day 20
        // is not. With the checkbox on, inicio >= start further limits the result to records
        // starting inside the period. Joining the items gives several rows per record, which
        // sum(valor*quantidade) adds into one item total. The two empenho sums are correlated
        // subqueries, so that multiplication does not inflate them. la.fase4 is in the group by
        // because the CASE column reads it.
        String titulo = "";
        // Atas vigentes no período, com o saldo empenhado (empenhos menos anulações) até a data final
         String sql = "select la.id_ataregistro,la.inicio,la.termino,o.nome,f.nome,p.objeto,sum(lai.valor*lai.quantidade),\n"
                + "coalesce((select sum(e.valor) from contabil_empenho e where e.id_ataregistro = la.id_ataregistro\n"
                +"and e.data <="+Util.quotarStr(fimsql)+"\n"
                +"and e.tipo_despesa not in ('EEA','EOA','ERA','SOA','SRA')),0)\n"
                +" -\n"
                +"coalesce((select sum(e.valor) from contabil_empenho e where e.id_ataregistro = la.id_ataregistro\n"
                +"and e.data<="+Util.quotarStr(fimsql)+"\n"
                +"and e.tipo_despesa  in ('EEA','EOA','ERA','SOA','SRA')),0)\n"
                +"\n"
                +",(case when la.fase4=1 then 'ENVIADO' else 'NÃO ENVIADO'end) from obtanix_ataregistro la\n"
                + "inner join contabil_orgao o on o.id_orgao = la.id_orgao\n"
                + "inner join fornecedor f on f.id_fornecedor = la.id_fornecedor and la.id_orgao = f.id_orgao\n"
                + "inner join obtanix_processo p on la.id_processo = p.processo\n"
                + "inner join obtanix_ataregistro_item lai on lai.id_ataregistro = la.id_ataregistro and lai.id_orgao = la.id_orgao "
                 + "and la.id_exercicio = lai.id_exercicio\n"
                + "and la.termino >"+Util.quotarStr(iniciosql)+"\n"
                 + "and la.inicio <"+Util.quotarStr(fimsql)+"\n"
            + (chkIniciados.getState() ? "and la.inicio >=" + Util.quotarStr(iniciosql) + "\n" : "")
               + "group by  la.id_ataregistro,la.inicio,la.termino,o.nome,f.nome,p.objeto,la.fase4,p.processo\n"
           +"order by la.inicio";


            // The start text is reused as the report label. With the checkbox on, a start of 01/03
            // becomes "Iniciadas em: 01/03", so the report shows that the narrower filter was
            // applied.
            if(chkIniciados.getState())
                inicio = "Iniciadas em: "+inicio;

        titulo = "RELAÇÃO DE ATAS VIGENTES";
        // The Acesso, the mode flag, the finished SQL, the two label texts and the fixed title are
        // handed to the report object, which runs and displays it.
        RptVigenciaAta rpt = new RptVigenciaAta(this.acesso, visualizar, sql,inicio,fim, titulo);
        rpt.exibirRelatorio();
        // The dialog is disposed after every print or preview, so another report needs a new
        // RltAtaVigencia.
        fechar();
    }
}
