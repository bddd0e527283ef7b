/*
 * Dialog that lets the user pick a bidding process, shows its code, number, modality and object,
 * and then prints or previews a public session minutes report for it in one of two layouts. The
 * constructor builds the widgets and fills the labels, either from Global.processo or through a
 * process search dialog whose callback fills or clears them. preencherLabels loads the process and
 * committee data into the labels and into private string fields. ok packs those fields into a
 * twelve-entry parameter array and passes it, with three SQL queries, to RptAtaSessaoPregao. Every
 * query runs on the one Connection taken from Acesso at construction, and ok closes the dialog
 * once the report has been emitted.
 */
package obtanix;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.Dimension;
import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RltAtaSessaoPregao extends componente.HotkeyDialog
{
    /**
     * Same action as the "F7 - Visualizar" button: calls ok with true, so the report is previewed
     * rather than sent to the printer.
     */
    @Override
    protected void eventoF7()
    {
        ok(true);
    }
    
    /**
     * Kept so it can be handed to RptAtaSessaoPregao in ok; transacao is the connection taken from
     * it in the constructor and is used by every query here and by the search dialog.
     */
    private Acesso acesso;
    private Connection transacao;
    /**
     * Holds rdMotorista4, rdModelo1 and rdModelo2, so at most one of them is selected at a time.
     */
    private ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private JLabel labTitulo;
    private EddyLinkLabel lblBuscarProcesso;
    private JPanel pnlCorpo;
    private JRadioButton rdModelo1;
    private JRadioButton rdModelo2;
    private JRadioButton rdMotorista4;
    private JLabel txtModalidade;
    /**
     * Its text is the masked process id, and ok treats an empty text as "no process selected", so
     * the search callback clears it when no process is chosen.
     */
    private JLabel txtNProcesso;
    /**
     * Its text is split on "<br>" in centralizar_form to count displayed lines, so the line breaks
     * in the object text drive the window size.
     */
    private EddydataLabel txtObjeto;
    private JLabel txtProcesso;

    
    /**
     * Builds the header (north), the button bar (south) and the body (center) of the content pane,
     * then sets a 393x396 size and centers the window on screen with setLocationRelativeTo(null);
     * it must run before any label is filled.
     */
    private void initComponents() {
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel7 = new JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new JLabel();
        txtNProcesso = new JLabel();
        jLabel3 = new JLabel();
        txtProcesso = new JLabel();
        jLabel4 = new JLabel();
        txtModalidade = new JLabel();
        jLabel5 = new JLabel();
        lblBuscarProcesso = new EddyLinkLabel();
        jPanel3 = new javax.swing.JPanel();
        rdModelo1 = new javax.swing.JRadioButton();
        rdModelo2 = new javax.swing.JRadioButton();
        txtObjeto = new EddydataLabel();

        // rdMotorista4 joins the group and starts selected, but it is never placed on a panel; the
        // constructor later selects rdModelo1, which deselects it.
        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);
        // Closing from the window frame disposes the dialog, the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(250, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12)); 
        labTitulo.setText("Ata de Sessão Pública");
        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); 
        jLabel2.setText("Selecione as opções para a impressão");
        // The icon is loaded from the classpath; if the resource is absent, getResource returns
        // null and constructing the ImageIcon fails.
        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); 
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 121, Short.MAX_VALUE)
                .add(jLabel7)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel7))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The header goes in the north slot of the content pane's BorderLayout.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); 
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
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
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(btnImprimir)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnVisualizar)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
                    .add(jSeparator3, javax.swing.GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE))
                )
        );
        // The separator is fixed at 10 pixels high above the buttons, with a fixed 13-pixel gap
        // below them.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(13, 13, 13))
        );
        // The button panel sits inside jPanel2, whose preferred height of 50 reserves the south
        // strip.
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        pnlCorpo.setBackground(new java.awt.Color(250, 250, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); 
        jLabel1.setForeground(new java.awt.Color(153, 0, 0));
        jLabel1.setText("Processo:");
        txtNProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); 
        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); 
        jLabel3.setForeground(new java.awt.Color(153, 0, 0));
        jLabel3.setText("Número:");
        txtProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); 
        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); 
        jLabel4.setForeground(new java.awt.Color(153, 0, 0));
        jLabel4.setText("Modalidade:");
        txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); 
        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); 
        jLabel5.setForeground(new java.awt.Color(153, 0, 0));
        jLabel5.setText("Objeto:");
        // Clicking this link reopens the process search through buscarProcesso, so the user can
        // change the chosen process after the dialog opens.
        lblBuscarProcesso.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png"))); 
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); 
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });
        jPanel3.setBackground(new java.awt.Color(250, 250, 255));
        // The titled border groups the two layout choices that ok reads to pick the report file.
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Modelo", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11))); 
        rdModelo1.setBackground(new java.awt.Color(250, 250, 255));
        Group.add(rdModelo1);
        rdModelo1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); 
        rdModelo1.setText("Modelo 1");
        rdModelo1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdModelo1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdModelo2.setBackground(new java.awt.Color(250, 250, 255));
        Group.add(rdModelo2);
        rdModelo2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); 
        rdModelo2.setText("Modelo 2");
        rdModelo2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdModelo2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Both radio buttons start at 150 pixels and grow equally, with a fixed 29-pixel gap on
        // the right.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(rdModelo1, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdModelo2, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .add(29, 29, 29))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(rdModelo1)
                .add(rdModelo2))
                .addContainerGap(12, Short.MAX_VALUE))
        );
        txtObjeto.setVerticalAlignment(1);
        txtObjeto.setFont(new java.awt.Font("Monospaced", 0, 12)); 
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Captions are right-aligned in one column and their values left-aligned beside them; only
        // txtObjeto stretches horizontally, starting at 291 pixels.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel5)
                    .add(jLabel4)
                    .add(jLabel3)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtNProcesso)
                    .add(txtModalidade)
                    .add(txtProcesso)
                    .add(txtObjeto, javax.swing.GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE))
                )
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(0, 253, Short.MAX_VALUE)
                        .add(lblBuscarProcesso, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            );
            // Top to bottom: separator (2 pixels), model panel, a fixed 23-pixel gap, then the
            // Processo, Número, Modalidade and Objeto rows, then a flexible gap and the search
            // link. Only the object row (57 pixels initially) and the gap above the link absorb
            // extra height.
            pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .add(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(23, 23, 23)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtProcesso))
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtNProcesso))
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtModalidade))
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtObjeto, javax.swing.GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 13, Short.MAX_VALUE)
                    .add(lblBuscarProcesso, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                );
                getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);
                setSize(new java.awt.Dimension(393, 396));
                setLocationRelativeTo(null);
    }

    /**
     * Mouse click on the search link.
     */
    private void lblBuscarProcessoMouseClicked(java.awt.event.MouseEvent evt)
    {
        buscarProcesso();
    }

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt)
    {
        ok(true);
    }

    /**
     * Closes without emitting anything.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)
    {
        fechar();
    }

    /**
     * Prints directly: ok with false.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt)
    {
        ok(false);
    }

    
    /**
     * F5 mirrors the "F5 - Cancelar" button.
     */
    protected void eventoF5()
    {
        fechar();
    }

    
    /**
     * F6 mirrors the "F6 - Imprimir" button.
     */
    protected void eventoF6()
    {
        ok(false);
    }
    /**
     * id_processo and id_modalidade identify the selected process; "" and -1 mean none. The fields
     * below hold committee and session data and are only overwritten when preencherLabels finds a
     * row, so they otherwise keep earlier values.
     */
    private String id_processo = "";
    private int id_modalidade = -1;
    private String presidente = "";
    private String membro1 = "";
    private String membro2 = "";
    private String membro3 = "";
    private String hr_julgamento = "";
    private String dt_julgamento = "";
    private String obs_descricao = "";
    private String obs_habilitacao = "";
    private String objeto = "";

    
    /**
     * Order matters: initComponents must create the labels before preencherLabels or
     * buscarProcesso write to them, and rdModelo1 is selected last, so Modelo 1 is always the
     * initial choice.
     */
    public RltAtaSessaoPregao(Acesso acesso)
    {
        super(null, true);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        initComponents();
        // A process already held in Global.processo is used directly; otherwise the user is asked
        // to pick one.
        if (Global.processo != null)
        {
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
        }
        else
        {
            buscarProcesso();
        }
        rdModelo1.setSelected(true);
    }

    private void buscarProcesso()
    {
        // The callback gets the chosen Processo, or null. On null it clears the process, number
        // and modality labels and resets the ids, so ok will then refuse to emit. On a non-null
        // value it reloads everything through preencherLabels.
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback()
        {

            
            public void acao(DlgBuscaProcesso.Processo processo)
            {
                if (processo == null)
                {
                    txtProcesso.setText("");
                    txtNProcesso.setText("");
                    txtModalidade.setText("");
                    id_processo = "";
                    id_modalidade = -1;
                }
                else
                {
                    preencherLabels(processo.getId_processo(), processo.getId_modalidade());
                }
            }
        });
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible(true);
    }

    /**
     * Runs two independent queries: the first loads the process row with its committee, and the
     * second loads the modality name. A failure in the first is printed and does not stop the
     * second.
     */
    private void preencherLabels(String id_processo, int id_modalidade)
    {
        // Only id_processo and id_modalidade are bound as parameters; the orgao and exercicio
        // filters come from Global. The left join on obtanix_comissao still returns the process
        // row when no commission matches, with null committee columns.
        String sql = "select processo, objeto, presidente, membro_01, membro_02, membro_03, hr_julgamento, dt_julgamento, obs_descricao, obs_habilitacao from obtanix_processo left join obtanix_comissao on obtanix_processo.id_comissao = obtanix_comissao.id_comissao where id_processo = ? " + "and id_modalidade = ? " + "and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " " + "and id_exercicio=" + Global.exercicio;


        try
        {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_processo);
            stmt.setInt(2, id_modalidade);
            ResultSet qry = stmt.executeQuery();
            // Only the first matching row is read.
            if (qry.next())
            {
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
                presidente = qry.getString(3);
                membro1 = qry.getString(4);
                membro2 = qry.getString(5);
                membro3 = qry.getString(6);
                // Time and date columns are read as raw objects and turned into display strings by
                // Util helpers before being stored for the report.
                hr_julgamento = Util.parseSqlToBrTime(qry.getObject(7));
                dt_julgamento = Util.parseSqlToBrDate(qry.getObject(8));
                obs_descricao = qry.getString(9);
                obs_habilitacao = qry.getString(10);
                // Column 2 feeds both the txtObjeto label and the objeto field, which becomes the
                // last report parameter.
                objeto = qry.getString(2);
            }
            else
            {
                // With no row, only these two labels are cleared; the committee and date fields
                // keep their previous values.
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // These steps run whether or not a row was found, so the number label and ids always
            // reflect the requested process. An exception thrown before this point skips them.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            // The statement is closed through the result set, then the result set itself.
            qry.getStatement().close();
            qry.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The modality id is concatenated directly into this query; an unknown id leaves the
        // modality label empty.
        sql = "select nome from obtanix_modalidade where id_modalidade =" + id_modalidade;
        try
        {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next())
            {
                txtModalidade.setText(qry.getString(1));
            }
            else
            {
                txtModalidade.setText("");
            }
            qry.getStatement().close();
            qry.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void fechar()
    {
        this.dispose();
    }

    /**
     * Returns the largest of three ints. On ties the later argument wins the comparison, which
     * yields the same value; e.g. (5, 5, 3): 5 > 5 is false, then 5 > 3 returns i2 = 5.
     */
    private int max(int i1, int i2, int i3)
    {
        if (i1 > i2)
        {
            if (i1 > i3)
            {
                return i1;
            }
            else
            {
                return i3;
            }
        }
        else
        {
            if (i2 > i3)
            {
                return i2;
            }
            else
            {
                return i3;
            }
        }
    }

    /**
     * Estimates height as the three panel heights plus 15 pixels per object line. Example: panels
     * 250 + 65 + 50 with 4 lines gives 365 + 60 = 425, which is at most 620, so the loop is
     * skipped. Empty text still splits into one element, so it counts as one line.
     */
    public void centralizar_form()
    {
        int nr_lines = txtObjeto.getText().split("<br>").length;
        int height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        int width = max(pnlCorpo.getWidth(), jPanel1.getWidth(), jPanel2.getWidth());
        // Each pass widens by 100 and passes a height 100 smaller to txtObjeto, then recomputes
        // the height from scratch with the new line count. The loop ends only when the re-wrapped
        // object brings the estimate to 620 or below.
        while (height > 620)
        {
            width = width + 100;
            height = height - 100;
            txtObjeto.setSize(width, height);
            txtObjeto.forceResized();
            nr_lines = txtObjeto.getText().split("<br>").length;
            height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        }
        // Beyond 800 pixels the object switches to a 10-point monospaced font, its character size
        // drops by 1.0, and the width is clamped to 800. The height is not recomputed after this
        // shrink.
        if (width > 800)
        {
            txtObjeto.setFont(new Font("Monospaced", Font.PLAIN, 10));
            txtObjeto.setCharSize(txtObjeto.getCharSize() - 1.0);
            txtObjeto.forceResized();
            width = 800;
        }
        setSize(width, height);
        Dimension dimension = getToolkit().getScreenSize();
        // Centers on screen; e.g. a 1366-pixel-wide screen and an 800-pixel window give x = (1366
        // - 800) / 2 = 283.
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * visualizar true previews and false prints. An empty number label shows an error and returns
     * with the dialog still open; otherwise the dialog is closed after the report attempt,
     * whatever its outcome.
     */
    private void ok(Boolean visualizar)
    {
        if (txtNProcesso.getText().length() == 0)
        {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }
        String[] param_vet;
        // Parameter order is fixed: 0 process code, 1 modality name, 2 masked number, 3 to 6
        // president and three members, 7 time, 8 date, 9 and 10 the two notes, 11 object text.
        param_vet = new String[12];
        param_vet[0] = txtProcesso.getText();
        param_vet[1] = txtModalidade.getText();
        param_vet[2] = txtNProcesso.getText();
        param_vet[3] = presidente;
        param_vet[4] = membro1;
        param_vet[5] = membro2;
        param_vet[6] = membro3;
        param_vet[7] = hr_julgamento;
        param_vet[8] = dt_julgamento;
        param_vet[9] = obs_descricao;
        param_vet[10] = obs_habilitacao;
        param_vet[11] = objeto;

        // Suppliers that have a quotation for this process, one row per distinct name and
        // representative, ordered by name; process and orgao ids are quoted by Util.quotarStr, and
        // the modality and exercicio are concatenated as numbers.
        String sql = "select distinct(f.nome), f.representante "
                + "from fornecedor f inner join obtanix_cotacao lc on (f.id_fornecedor=lc.id_fornecedor and f.id_orgao=lc.id_orgao) "
                + " where lc.id_processo=" + Util.quotarStr(id_processo) + " and lc.id_modalidade=" + id_modalidade + " and lc.id_exercicio=" + Global.exercicio + " and lc.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " "
                + "order by f.nome";

        // Process items with their material unit; the left join keeps items whose material has no
        // matching stock record, and items follow their ordem field.
        String sql2 = "select em.unidade, lpi.descricao, lpi.quantidade, lpi.id_processo_item, lpi.ordem "
                + "from obtanix_processo_item lpi left join estoque_material em on lpi.id_material = em.id_material "
                + "where lpi.id_processo=" + Util.quotarStr(id_processo) + " and lpi.id_modalidade=" + id_modalidade + " and lpi.id_exercicio=" + Global.exercicio + " and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "order by lpi.ordem";

        // One row per item negotiation with status 3, joined to the supplier, its quotation and
        // the material; the subselect adds the highest bidding round recorded for that item.
        String sql3 = "select\n"
                + "\t(select max(rodada) from obtanix_pregao_lance where id_processo_item = lpi.id_processo_item) as rodada,\n"
                + "\tem.nome as material_nome,\n"
                + "\tf.nome as fornecedor_nome,\n"
                + "\tlpn.valor_unitario\n"
                + "from obtanix_pregao_negociacao lpn\n"
                + "\tinner join obtanix_processo_item lpi \n"
                + "\t\ton (lpn.id_processo_item = lpi.id_processo_item) \n"
                + "\tinner join fornecedor f \n"
                + "\t\ton (lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao = f.id_orgao)\n"
                + "\tinner join obtanix_cotacao lc \n"
                + "\t\ton (lc.id_processo_item = lpi.id_processo_item and lc.id_fornecedor = lpn.id_fornecedor and lc.id_orgao = lpn.id_orgao)\n"
                + "\tinner join estoque_material em \n"
                + "\t\ton (lpi.id_material =  em.id_material) \n"
                + "where lpi.id_processo = " + Util.quotarStr(id_processo) + "\n"
                + "\tand lpi.id_modalidade = " + id_modalidade + "\n"
                + "\tand lpi.id_exercicio = " + Global.exercicio + "\n"
                + "\tand lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "\tand lpn.status = 3  \n"
                + "order by lpi.ordem";

        
        RptAtaSessaoPregao rpt = null;
        // Modelo 1 always uses the paginated report file. Modelo 2 uses the file without
        // pagination only for preview and the paginated file for printing.
        if (rdModelo1.isSelected())
        {
            rpt = new RptAtaSessaoPregao(acesso, sql, sql2, sql3, param_vet, "/rpt/ata_pregao_4_1.jasper");
        }
        else if ( rdModelo2.isSelected() )
        {
            if ( visualizar )
            {
                rpt = new RptAtaSessaoPregao(acesso, sql, sql2, sql3, param_vet, "/rpt/ata_pregao_4_1_sem_paginacao.jasper");
            } else {
                rpt = new RptAtaSessaoPregao(acesso, sql, sql2, sql3, param_vet, "/rpt/ata_pregao_4_1.jasper");                
            }
        }
        try
        {
            // Report errors are only printed, and the dialog still closes below.
            rpt.emitir(visualizar);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        fechar();
    }
}
