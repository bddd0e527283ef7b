/*
 * Modal Swing dialog that picks a bidding process and prints or previews its public-session
 * minutes report. The process comes from Global.processo or from explicit constructor arguments,
 * or is chosen through DlgBuscaProcesso. preencherObservacoes and preencherLabels then query the
 * database over the connection taken from Acesso and keep the process, commission and observation
 * values in instance fields. ok turns those fields into a 19-slot parameter array, adds two SQL
 * strings, and hands everything to RptAtaPregao. The buttons and the F5, F6 and F7 hotkeys map to
 * fechar, ok(false) and ok(true).
 */
package obtanix;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

public class RltAtaPregao extends HotkeyDialog {

    private ButtonGroup Group;
    private ButtonGroup GroupFase;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private EddyLinkLabel lblBuscarProcesso;
    private JPanel pnlCorpo;
    private JRadioButton rdMotorista4;
    private JLabel txtModalidade;
    private JLabel txtNProcesso;
    /**
     * Shows the process object text; centralizar_form counts its <br> separators to work out the
     * dialog height.
     */
    private EddydataLabel txtObjeto;
    private JLabel txtProcesso;
    /**
     * Passed on to RptAtaPregao; its connection is also kept in transacao.
     */
    private final Acesso acesso;
    /**
     * Connection used by every query in this dialog. A statement is created per query and closed
     * after reading, but the connection itself is not closed here.
     */
    private final Connection transacao;

    /**
     * F7 hotkey from HotkeyDialog; passes true as visualizar, the same as the F7 - Visualizar
     * button.
     */
    protected void eventoF7() {
        ok(true); //Visualizar
    }

    /**
     * Builds three areas: a header panel in NORTH, the process details in CENTER and the button
     * bar in SOUTH. It must run before either fill method, because those write into the labels
     * created here.
     */
    private void initComponents() {
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        GroupFase = new ButtonGroup();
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
        jLabel5 = new JLabel();
        lblBuscarProcesso = new EddyLinkLabel();
        txtObjeto = new EddydataLabel();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Closing the window disposes the dialog, which matches what fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(250, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 12));
        labTitulo.setText("Ata de Sess\u00e3o P\u00fablica");

        jLabel2.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        // The icon must be on the classpath under /img. If the resource is missing, getResource
        // returns null and the ImageIcon constructor throws, which aborts construction.
        jLabel7.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 121, Short.MAX_VALUE)
                .add(jLabel7)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel7))
                .addContainerGap(11, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        // Not opaque, so its background colour is never painted and jPanel2 shows through.
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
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

        btnVisualizar.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            @Override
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
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnVisualizar)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
                    .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)))
        );
        // Visualizar and Cancelar are fixed at 25 px high while Imprimir may stretch. The trailing
        // 25 px gap keeps the row off the bottom edge.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(25, 25, 25))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel1.setForeground(new Color(153, 0, 0));
        jLabel1.setText("Processo:");

        txtNProcesso.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));

        jLabel3.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel3.setForeground(new Color(153, 0, 0));
        jLabel3.setText("N\u00famero:");

        txtProcesso.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));

        jLabel4.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel4.setForeground(new Color(153, 0, 0));
        jLabel4.setText("Modalidade:");

        txtModalidade.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));

        jLabel5.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel5.setForeground(new Color(153, 0, 0));
        jLabel5.setText("Objeto:");

        lblBuscarProcesso.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });

        txtObjeto.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        txtObjeto.setFont(new Font("Monospaced", Font.PLAIN, 12));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Captions sit right-aligned in one column and values left-aligned in the next. Only
        // txtObjeto grows horizontally, from a preferred 291 px, and the search link is pushed
        // right by a gap of at least 260 px.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel5)
                    .add(jLabel4)
                    .add(jLabel3)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtNProcesso)
                    .add(txtModalidade)
                    .add(txtProcesso)
                    .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE)))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap(260, Short.MAX_VALUE)
                .add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Rows align on their baselines. txtObjeto is the only row that grows vertically, starting
        // from 57 px.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtProcesso))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtNProcesso))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtModalidade))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Fixed starting size of 393x305; centralizar_form can later change both the size and the
        // position.
        setSize(new Dimension(393, 305));
        setLocationRelativeTo(null);
    }

    private void lblBuscarProcessoMouseClicked(MouseEvent evt) {
        buscarProcesso();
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

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    /**
     * Key of the selected process. An empty string together with id_modalidade -1 means no process
     * is loaded. Both are written by the fill methods and the search callback, and read by the
     * queries in ok and getParalisacoes.
     */
    private String id_processo = "";
    private String objeto = "";
    private int id_modalidade = -1;
    private String presidente = "";
    private String membro1 = "";
    private String membro2 = "";
    private String membro3 = "";
    private String membro4 = "";
    private String membro5 = "";
    private String hr_julgamento = "";
    private String dt_julgamento = "";
    private String obs_descricao = "";
    /**
     * Per-item observation text for the report. preencherObservacoes resets it first, so choosing
     * another process does not append to the previous text.
     */
    StringBuilder obs_itens_descricao = new StringBuilder();
    private String obs_habilitacao = "";
    private String hr_ab_envelopes = "";

    /**
     * Modal dialog with no owner. If Global.processo is set it is loaded directly; otherwise the
     * search dialog opens at once. initComponents has to run first because both paths write to the
     * labels.
     */
    public RltAtaPregao(final Acesso acesso) {
	super(null, true);
	this.acesso = acesso;
	this.transacao = acesso.getConexao();
	initComponents();

	if (Global.processo != null) {
	    // The item query gets the id after Util.desmascarar with the pattern ####/####, while
	    // preencherLabels gets it unchanged. Because preencherLabels runs second, its argument is
	    // the id_processo left for ok and getParalisacoes.
	    preencherObservacoes(Util.desmascarar("####/####", Global.processo.getId_processo()), Global.processo.getId_modalidade());
	    preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
	} else {
	    this.buscarProcesso();
	}
    }
 
    /**
     * Loads the given process directly, without reading Global.processo or opening the search. The
     * same processo_id goes to both fill methods.
     */
    public RltAtaPregao(final Acesso acesso, String processo_id, int modalidade_id) {
        super(null, true);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        initComponents();
        preencherObservacoes(processo_id, modalidade_id);
        preencherLabels(processo_id, modalidade_id);
    }

    /**
     * Opens DlgBuscaProcesso with a callback. A null result clears the process, number and
     * modality labels and resets the key to empty and -1. txtObjeto and the cached commission
     * fields keep their earlier values. Any other result reloads observations and labels the same
     * way the first constructor does.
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
                    preencherObservacoes(Util.desmascarar("####/####", processo.getId_processo()), processo.getId_modalidade());
                    preencherLabels(processo.getId_processo(), processo.getId_modalidade());
                }
            }
        });
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible(true);
    }

    /**
     * Builds the item observation block from the process items, ordered by ordem. Each entry is
     * 'Item <ordem> - <trimmed descricao>', a blank line, the observacao, then three blank lines.
     * Example: ordem 2, descricao ' Papel ' and observacao 'A4' give 'Item 2 -
     * Papel\n\nA4\n\n\n\n'. The key fields are set only after the loop, so an exception leaves
     * them unchanged and keeps whatever rows were already appended.
     */
    private void preencherObservacoes(String processo_id, int modalidade_id) {
	String sql
                = "select DISTINCT ID_PROCESSO_ITEM, DESCRICAO, OBSERVACAO, ORDEM\n"
                + "from obtanix_processo_item \n"
                + "where id_processo = " + Util.quotarStr(processo_id) + "\n"
                + "and id_modalidade = " + modalidade_id + "\n"
                + "and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and id_exercicio = " + Global.exercicio + "\n"
                + "AND (observacao IS NOT NULL OR observacao <> '') "
                + "\norder by ordem";
	obs_itens_descricao.setLength(0);
	try {
	    ResultSet qry = transacao.createStatement().executeQuery(sql);
	    while (qry.next()) {
		// A null DESCRICAO makes trim throw, and the catch below then ends the loop.
		obs_itens_descricao.append("Item " + qry.getString(4) + " - " + qry.getString(2).trim() + "\n\n" + qry.getString(3) + "\n\n\n\n");
	    }
	    this.id_processo = processo_id;
	    this.id_modalidade = modalidade_id;
	    // Under JDBC, closing the statement also closes its ResultSet, so the close that follows
	    // does nothing more.
	    qry.getStatement().close();
	    qry.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Runs two independent queries. The first reads the process, left-joined to its commission,
     * into the labels and cached fields. The second reads the modality name. When no process row
     * matches, only the process and object labels are blanked; presidente, the members, dates and
     * observations keep their earlier values.
     */
    private void preencherLabels(String processo_id, int modalidade_id) {
	String sql = "select processo, objeto, presidente, membro_01, membro_02, membro_03, hr_julgamento, \n"
		+ "dt_julgamento, obs_descricao, obs_habilitacao, membro_04, membro_05, aplicar_lei, hr_ab_envelopes \n"
		+ "from obtanix_processo \n"
		+ "left join obtanix_comissao on obtanix_processo.id_comissao = obtanix_comissao.id_comissao \n"
		+ "where id_processo = " + Util.quotarStr(processo_id) + "\n"
		+ "and id_modalidade = " + modalidade_id + "\n"
		+ "and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
		+ "and id_exercicio = " + Global.exercicio;
	try {
	    ResultSet qry = transacao.createStatement().executeQuery(sql);
	    if (qry.next()) {
		txtProcesso.setText(qry.getString(1));
		txtObjeto.setText(qry.getString(2));
		objeto = qry.getString(2);
		presidente = qry.getString(3);
		membro1 = qry.getString(4);
		membro2 = qry.getString(5);
		membro3 = qry.getString(6);
		// Time and date columns are read with getObject and turned by Util helpers into the
		// strings that go to the report.
		hr_julgamento = Util.parseSqlToBrTime(qry.getObject(7));
		dt_julgamento = Util.parseSqlToBrDate(qry.getObject(8));
		obs_descricao = qry.getString(9);
		obs_habilitacao = qry.getString(10);
		membro4 = qry.getString(11);
		membro5 = qry.getString(12);
		hr_ab_envelopes = qry.getString(14);
	    } else {
		txtProcesso.setText("");
		txtObjeto.setText("");
	    }
	    // Set outside the if, so the number label is filled even when no process row matched,
	    // unless the query threw. This is what satisfies the empty check in ok.
	    txtNProcesso.setText(Util.mascarar("####/####", processo_id));
	    this.id_processo = processo_id;
	    this.id_modalidade = modalidade_id;
	    qry.getStatement().close();
	    qry.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// The modality name is looked up by id alone and runs even if the first query failed. When
	// nothing matches, the label is cleared.
	sql = "select nome from obtanix_modalidade where id_modalidade =" + modalidade_id;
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

    private void fechar() {
	this.dispose();
    }

    /**
     * Returns the largest of three ints; on a tie a later argument is returned, which has the same
     * value. Example: max(5,5,3) finds 5>5 false, then 5>3 true, and returns val2 = 5.
     */
    private int max(int val1, int val2, int val3) {
	if (val1 > val2) {
	    if (val1 > val3) {
		return val1;
	    } else {
		return val3;
	    }
	} else {
	    if (val2 > val3) {
		return val2;
	    } else {
		return val3;
	    }
	}
    }

    /**
     * Sizes the dialog to fit txtObjeto's text. Each <br>-separated piece counts as 15 px on top
     * of the three panels' current heights. Panel sizes are read from the live components, so the
     * result is only meaningful once the dialog has been laid out. Finally the dialog is centred
     * on the screen.
     */
    public void centralizar_form() {
	int new_height;
	int new_width;
	// split drops trailing empty strings, so 'a<br>b<br>' counts as 2 lines, while empty text
	// counts as 1.
	int nr_lines = (txtObjeto.getText()).split("<br>").length;


	// Example: panels of 180, 65 and 50 px with 4 lines give 295 + 60 = 355, which is under 620,
	// so the loop below is skipped.
	new_height = (int) ((pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight()) + (nr_lines * 15));
	new_width = max((int) pnlCorpo.getWidth(), (int) jPanel1.getWidth(), (int) jPanel2.getWidth());
	// alarga o formulário até a altura caber em 620 pixels
	while (new_height > 620) {
	    // Each pass resizes txtObjeto, calls forceResized and recounts the lines from getText.
	    // new_height is then recomputed from scratch, so the minus 100 only feeds the setSize
	    // call. Whether the loop ends depends on the recounted line count.
	    new_width = new_width + 100;
	    new_height = new_height - 100;
	    this.txtObjeto.setSize(new_width, new_height);
	    this.txtObjeto.forceResized();
	    nr_lines = (txtObjeto.getText()).split("<br>").length;

	    new_height = (int) ((pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight()) + (nr_lines * 15));


	}
	// Above 800 px the width is capped at 800, and txtObjeto switches to 10 pt Monospaced with its
	// char size lowered by one.
	if (new_width > 800) {
	    this.txtObjeto.setFont(new java.awt.Font("Monospaced", 0, 10));
	    this.txtObjeto.setCharSize(this.txtObjeto.getCharSize() - 1);
	    this.txtObjeto.forceResized();
	    new_width = 800;
	}


	setSize(new_width, new_height);
	Dimension dimension = getToolkit().getScreenSize();

	// Centres against the full screen size; a dialog larger than the screen gets negative
	// coordinates.
	int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
	int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;

	setLocation(x, y);
    }

    /**
     * Needs a loaded process, judged by txtNProcesso being non-empty. Without one it shows an
     * error and returns, leaving the dialog open. The visualizar flag is passed to
     * RptAtaPregao.emitir.
     */
    private void ok(Boolean visualizar) {

	if (txtNProcesso.getText().length() == 0) {
	    Util.mensagemErro("Selecione um processo licitat\u00f3rio!");
	    return;
	} else {
	    // RptAtaPregao receives these values by position. 0-2 are the displayed labels, 3-12 the
	    // process and commission fields, 13 the justification lines, 14 objeto, 15 the envelope
	    // opening time, 16 the item observations, 17 the process key and 18 is empty. The order
	    // must match what the report expects.
	    String[] param_vet = new String[19];

	    param_vet[0] = txtProcesso.getText();
	    param_vet[1] = txtModalidade.getText();
	    param_vet[2] = txtNProcesso.getText();
	    param_vet[3] = this.presidente;
	    param_vet[4] = this.membro1;
	    param_vet[5] = this.membro2;
	    param_vet[6] = this.membro3;
	    param_vet[7] = this.hr_julgamento;
	    param_vet[8] = this.dt_julgamento;
	    param_vet[9] = this.obs_descricao;
	    param_vet[10] = this.obs_habilitacao;
	    param_vet[11] = this.membro4;
	    param_vet[12] = this.membro5;
	    param_vet[13] = getParalisacoes();
	    param_vet[14] = this.objeto;
	    param_vet[15] = this.hr_ab_envelopes;
	    param_vet[16] = this.obs_itens_descricao.toString();
	    param_vet[17] = this.id_processo;
	    param_vet[18] = "";


	    // Appended to both queries as an extra filter slot. It is empty here, so neither query
	    // gets an additional condition.
	    String and_fase = "";

	    String sql;
	    // Selects the distinct supplier names and representatives among the process proponents,
	    // joined on supplier and órgão and sorted by name. The text is passed to RptAtaPregao
	    // rather than run here.
	    sql = "select distinct(f.nome), f.representante  \n"
		    + "from fornecedor f \n"
		    + "inner join obtanix_proponente p on p.id_fornecedor = f.id_fornecedor and p.id_orgao = f.id_orgao \n"
		    + "where p.id_processo = " + Util.quotarStr(id_processo) + "\n"
		    + "and p.id_modalidade = " + id_modalidade + "\n"
		    + "and p.id_exercicio = " + Global.exercicio + "\n"
		    + "and p.id_orgao = " + Util.quotarStr(Global.Orgao.id)
		    + and_fase + "\n"
		    + "order by f.nome";
	    // Selects the process items with the unit taken from the stock material. The join is a
	    // left join, so items without a material still appear with a null unit, ordered by ordem.
	    String sql2 = "select em.unidade, lpi.descricao, lpi.quantidade, lpi.id_processo_item, lpi.ordem \n"
		    + "from obtanix_processo_item lpi \n"
		    + "left join estoque_material em on lpi.id_material = em.id_material\n"
		    + "where lpi.id_processo = " + Util.quotarStr(id_processo) + "\n"
		    + "and lpi.id_modalidade = " + id_modalidade + "\n"
		    + "and lpi.id_exercicio = " + Global.exercicio + "\n"
		    + "and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id)
		    + and_fase + "\n"
		    + "order by lpi.ordem asc";

	    RptAtaPregao rpt = new RptAtaPregao(acesso, sql, sql2, param_vet, "/rpt/ata_pregao_personalizada.jasper", id_modalidade);
	    try {
		rpt.emitir(visualizar);
	    } catch (Exception ex) {
		Util.mensagemErro("Erro ao gerar visualiza\u00e7\u00e3o da ata");
		ex.printStackTrace();
	    }
	}
	// Reached after the report call whether or not it succeeded, so the dialog closes even after
	// an error message. The early return above is the only path that keeps it open.
	fechar();
    }

    /**
     * Builds one line per justification row that has a DATA value: the formatted timestamp, ' - ',
     * the justification, then a newline. For example, two rows give 'ts1 - J1\nts2 - J2\n'. Rows
     * with a null DATA are skipped. The current id_processo and id_modalidade are used as the key.
     * On an error the trace is printed and the text built so far is returned, which may be empty.
     */
    private String getParalisacoes() {
	String paralisacoes = "";
	String sql = "select data, justificativa from obtanix_justificativa \n"
		+ "where id_processo = " + Util.quotarStr(id_processo) + "\n"
		+ "and id_modalidade = " + id_modalidade + "\n"
		+ "and id_exercicio = " + Global.exercicio + "\n"
		+ "and id_orgao = " + Util.quotarStr(Global.Orgao.id);
	try {
	    ResultSet qry = transacao.createStatement().executeQuery(sql);
	    while (qry.next()) {
		if (qry.getObject("DATA") != null) {
		    paralisacoes += Util.parseSqlToBrTimestamp(qry.getObject("DATA")) + " - " + qry.getString("JUSTIFICATIVA") + "\n";
		}
	    }
	    qry.getStatement().close();
	    qry.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return paralisacoes;
    }

}
