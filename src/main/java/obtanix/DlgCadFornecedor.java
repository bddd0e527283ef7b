/*
 * A modal Swing form that registers a supplier row in FORNECEDOR. Each constructor builds and
 * centres the form, then fills two combos: the supplier kind from three fixed code pairs, and the
 * person kind from FORNECEDOR_TIPO. Picking a person kind reshapes the CPF/CNPJ mask through
 * selecionarMascara. Saving, by button or eventoF6, runs salvar, which validates in a set order.
 * It then either reuses the id of a supplier already holding that CPF/CNPJ or inserts a new row
 * with the next id for the current organ. The id goes back through the optional ProponenteCad, and
 * the salvo flag decides whether the dialog closes.
 */
package obtanix;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Overrides eventoF6 from HotkeyDialog, so the save button and that hook share one save-then-close
 * path.
 */
public class DlgCadFornecedor extends HotkeyDialog {

    /**
     * Database access used by the person-type load, every lookup in salvar and the final INSERT;
     * it must be set before preencherTipoPessoa runs.
     */
    private final Acesso acesso;
    /**
     * Optional receiver of the supplier id chosen by salvar; it stays null with the two-argument
     * constructor, and then no id is reported back.
     */
    private ProponenteCad cad;
    /**
     * Outcome of the last salvar call; it is reset to false at the start of each attempt and set
     * to true only after an insert or after an existing CPF/CNPJ is found.
     */
    private boolean salvo;

    public DlgCadFornecedor(Acesso acesso, String Orgao) {
        super(null, true);
        // initComponents ends with pack(), so the dialog already has its real size when the
        // centring below reads it.
        initComponents();
        Dimension dimension = getToolkit().getScreenSize();
        // Centres the dialog on the screen, for example a 1366-pixel-wide screen and a
        // 474-pixel-wide dialog give x = (1366 - 474) / 2 = 446.
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
        this.acesso = acesso;
        // Both fills come after acesso is assigned, because preencherTipoPessoa queries through
        // it.
        preencherTipo();
        preencherTipoPessoa();
    }
    
    /**
     * Same setup as the other constructor, but keeps prop so that salvar can hand it the supplier
     * id.
     */
    public DlgCadFornecedor(Acesso acesso, String Orgao, ProponenteCad prop) {
        super(null, true);
        initComponents();
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
        this.acesso = acesso;
        this.cad = prop;
        preencherTipo();
        preencherTipoPessoa();
    }

    /**
     * Each CampoValor gets the description first and the short code second; salvar stores the code
     * through getId into TIPO_FORNECEDOR.
     */
    private void preencherTipo() {
        txtTipo.addItem(new CampoValor("EMPRESA DE PEQUENO PORTE", "EPP"));
        txtTipo.addItem(new CampoValor("MICRO EMPRESA", "MIC"));
        txtTipo.addItem(new CampoValor("OUTROS", "OUT"));

        // Starts with nothing selected, so the check in salvar forces the user to pick a kind.
        txtTipo.setSelectedIndex(-1);
    }

    /**
     * Loads the person kinds; getMatrizPura fills the vector with one Object[] per row, in the
     * column order of the SELECT, so index 0 is ID_TIPO and index 1 is NOME.
     */
    private void preencherTipoPessoa() {
        String sql = "SELECT ID_TIPO, NOME FROM FORNECEDOR_TIPO ORDER BY 1";
        Vector matriz = new Vector();
        acesso.getMatrizPura(sql, matriz);

        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);

            // NOME becomes the text that selecionarMascara inspects through getValor, and ID_TIPO
            // becomes the id that salvar places unquoted into the ID_TIPO column.
            txtTipoPessoa.addItem(
                    new CampoValor(lin[1].toString(), lin[0].toString()));
        }

        // Adding to an empty JComboBox selects its first item, so the selection is cleared here to
        // make the user choose; with no selection, selecionarMascara returns without touching the
        // mask.
        txtTipoPessoa.setSelectedIndex(-1);
    }

    @Override
    protected void eventoF6() {
        // salvar reports success only through the salvo field, so it must be read after the call;
        // on any validation stop the dialog stays open.
        salvar();
        if (salvo) {
            fechar();
        }
    }

    /**
     * The checks run in this order: name, duplicate name, document, duplicate document, supplier
     * kind, person kind, representative. The first failure shows an alert and returns with salvo
     * still false.
     */
    public void salvar() {

        salvo = false;
        if (txtRazao.getText().length() == 0) {
            Util.mensagemAlerta("Preencha a Razão Social!");
            return;
        }

        // A supplier with the same name only triggers a confirmation; answering yes lets the save
        // go on.
        String sql_rz = "SELECT NOME FROM FORNECEDOR WHERE NOME = " + Util.quotarStr(txtRazao.getText());
        EddyDataSource.Query qry_rz = acesso.newQuery(sql_rz);
        if (qry_rz.next()) {
            if (!Util.confirmado("Razão Social já inclusa no sistema, continuar assim mesmo?")) {
                return;
            }
        }
        // The document is unmasked and trimmed, so a field holding only mask separators counts as
        // empty.
        if (Util.desmascarar(txtCnpj.getMask(), txtCnpj.getText()).trim().length() == 0) {
            Util.mensagemAlerta("Preencha o CPF/CNPJ");
            return;
        }

        String sql_cnpj = "SELECT COUNT(1) FROM FORNECEDOR WHERE CPF_CNPJ = "
                + Util.quotarStr(Util.desmascarar(txtCnpj.getMask(), txtCnpj.getText()));
        try {

            ResultSet rs = acesso.createStatement().executeQuery(sql_cnpj);
            rs.next();
            // An existing CPF/CNPJ ends the save without inserting: the existing ID_FORNECEDOR is
            // passed to cad, salvo becomes true and the remaining checks are skipped, so eventoF6
            // closes the dialog with that id.
            if (rs.getInt(1) > 0) {
                Util.mensagemAlerta("CPF/CNPJ já cadastrado. Verifique!");
                sql_cnpj = "SELECT ID_FORNECEDOR FROM FORNECEDOR WHERE CPF_CNPJ = "
                + Util.quotarStr(Util.desmascarar(txtCnpj.getMask(), txtCnpj.getText()));
                rs = acesso.createStatement().executeQuery(sql_cnpj);
                if (rs.next() && cad != null) {
                    cad.setCod_fornecedor(rs.getInt(1));
                }
                salvo = true;
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Index -1 is the cleared state set by the fill methods, so these checks are what make the
        // casts below see a CampoValor and not null.
        if (txtTipo.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione o tipo de fornecedor!");
            return;
        }
        if (txtTipoPessoa.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione o tipo de pessoa!");
            return;
        }
        if (txtRepresentante.getText().length() == 0) {
            Util.mensagemAlerta("Preencha o Representante!");
            return;
        }

        // The new id is the highest ID_FORNECEDOR within the current organ plus one, for example a
        // maximum of 41 gives 42.
        String sql = "SELECT MAX(ID_FORNECEDOR) FROM FORNECEDOR WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();

        int id_fornecedor = qry.getInt(1) + 1;
        String id_orgao = Global.Orgao.id;
        String razao = txtRazao.getText();
        String cnpj = Util.desmascarar(txtCnpj.getMask(), txtCnpj.getText());
        // getId returns the code part of the selected pair, such as EPP for the first fixed entry.
        String tipo = ((CampoValor) ((JComboBox) txtTipo).getSelectedItem()).getId();
        String tipo_pessoa = ((CampoValor) ((JComboBox) txtTipoPessoa).getSelectedItem()).getId();
        String representante = txtRepresentante.getText();

        // The database upper() stores name and representative in capitals. COMP_CADASTRO and
        // CREDOR are written as 1 and AUTORIZADO as 'N'. tipo_pessoa is appended without quotes
        // because ID_TIPO comes from the numeric key loaded from FORNECEDOR_TIPO.
        String insert = " INSERT INTO FORNECEDOR "
                + "(ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, TIPO_FORNECEDOR, "
                + "REPRESENTANTE, COMP_CADASTRO, CREDOR, AUTORIZADO, ID_TIPO) "
                + " VALUES (" + id_fornecedor + ", "
                + Util.quotarStr(id_orgao) + ", "
                + "upper(" + Util.quotarStr(razao) + "), "
                + Util.quotarStr(cnpj) + ", "
                + Util.quotarStr(tipo) + ", "
                + "upper(" + Util.quotarStr(representante) + "), 1, 1, 'N', "
                + tipo_pessoa +
                ")";

        // cad receives the id before the INSERT runs, so it holds the new id even if executarSQL
        // does not complete.
        if (cad != null) {
            cad.setCod_fornecedor(id_fornecedor);
        }

        System.out.println(insert);
        acesso.executarSQL(insert);
        // salvo is set right after executarSQL returns, which is what lets eventoF6 close the
        // dialog.
        salvo = true;

    }

    /**
     * Reshapes the CPF/CNPJ field for the chosen person kind while keeping the digits already
     * typed.
     */
    private void selecionarMascara(){
        // The bare digits are read before the mask changes, because the old mask is needed to
        // strip the separators.
        String old_val = Util.desmascarar(txtCnpj.getMask(), txtCnpj.getText()).trim();
        
        // Null happens while the combo is cleared, such as in the setSelectedIndex(-1) at the end
        // of preencherTipoPessoa.
        if(txtTipoPessoa.getSelectedItem() == null) return;
            
        String val = ((CampoValor) txtTipoPessoa.getSelectedItem()).getValor();
        
        val = val.toUpperCase();

        // The name is matched by fragments on both sides of the accented letter, so either PESSOA
        // JURÍDICA or PESSOA JURIDICA selects the 14-digit mask.
        if(val.contains("JUR") && val.contains("DICA") && val.contains("PESSOA")){
            txtCnpj.setMask("##.###.###/####-##");
        }else if(val.contains("F") && val.contains("SICA") && val.contains("PESSOA")){
            txtCnpj.setMask("###.###.###-##");
        }else{
            // Outros tipos: mascara generica de 18 digitos
            StringBuilder mask = new StringBuilder(18);
            StringBuilder texto = new StringBuilder(18);
            
            for(int i = 1; i <= 18; i++){
                mask.append("#");
                texto.append("0");
            }
            txtCnpj.setMask(mask.toString());
            txtCnpj.setText(texto.toString());            
        }
        
        // Puts the saved digits back into whichever mask is now set, which also replaces the zeros
        // written in the generic branch.
        txtCnpj.setText(old_val);
    }
    /**
     * Closes the dialog through dispose; salvo keeps whatever value the last save attempt left.
     */
    private void fechar() {
        this.dispose();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnSalvar = new JButton();
        jSeparator3 = new JSeparator();
        btnCancelar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel37 = new JLabel();
        txtRazao = new JTextField();
        jLabel40 = new JLabel();
        txtTipo = new JComboBox();
        jLabel38 = new JLabel();
        txtRepresentante = new JTextField();
        txtCnpj = new EddyFormattedTextField();
        txtTipoPessoa = new JComboBox();
        jLabel24 = new JLabel();
        jLabel39 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cadastro de Fornecedores");
        setResizable(false);

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        jLabel1.setFont(new Font("Dialog", 1, 14));
        jLabel1.setText("CADASTRO DE FORNECEDORES");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Preencha os dados do fornecedor");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addContainerGap(244, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .add(13, 13, 13))
        );

        jPanel2.setPreferredSize(new Dimension(100, 50));

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnSalvar.setFont(new Font("Dialog", 0, 12));
        btnSalvar.setMnemonic('O');
        btnSalvar.setText("F6 - Salvar");
        // The button goes through eventoF6 rather than salvar, so it closes the dialog on success
        // just like the hook does.
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(47, 244, Short.MAX_VALUE)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .add(26, 26, 26))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(24, 24, 24))
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
        );

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel37.setFont(new Font("Dialog", 0, 11));
        jLabel37.setText("Razão Social:");

        txtRazao.setBackground(new Color(250, 250, 250));
        txtRazao.setFont(new Font("Dialog", 0, 11));
        txtRazao.setName(""); // NOI18N
        txtRazao.setPreferredSize(new Dimension(29, 21));

        jLabel40.setFont(new Font("Dialog", 0, 11));
        jLabel40.setText("Tipo:");

        txtTipo.setFont(new Font("Dialog", 0, 11));
        txtTipo.setName(""); // NOI18N

        jLabel38.setFont(new Font("Dialog", 0, 11));
        jLabel38.setText("CPF/CNPJ:");

        txtRepresentante.setBackground(new Color(250, 250, 250));
        txtRepresentante.setFont(new Font("Dialog", 0, 11));
        txtRepresentante.setName(""); // NOI18N
        txtRepresentante.setPreferredSize(new Dimension(29, 21));

        txtCnpj.setFont(new Font("Dialog", 1, 11));
        // Eighteen free digits apply until a person kind is chosen and selecionarMascara replaces
        // the mask.
        txtCnpj.setMask("##################");
        txtCnpj.setName(""); // NOI18N
        txtCnpj.setPreferredSize(new Dimension(29, 21));

        txtTipoPessoa.setFont(new Font("Dialog", 0, 11));
        txtTipoPessoa.setMaximumSize(new Dimension(500, 28));
        txtTipoPessoa.setName(""); // NOI18N
        // Every selection change, including those made by code, reruns selecionarMascara.
        txtTipoPessoa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtTipoPessoaActionPerformed(evt);
            }
        });

        jLabel24.setFont(new Font("Dialog", 0, 11));
        jLabel24.setText("Tipo de pessoa:");

        jLabel39.setFont(new Font("Dialog", 0, 11));
        jLabel39.setText("Representante:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jLabel37)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel24))
                    .add(GroupLayout.TRAILING, jLabel38)
                    .add(GroupLayout.TRAILING, jLabel40)
                    .add(GroupLayout.TRAILING, jLabel39))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(txtTipo, 0, 360, Short.MAX_VALUE)
                    .add(txtCnpj, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .add(txtRazao, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .add(txtTipoPessoa, 0, 360, Short.MAX_VALUE)
                    .add(txtRepresentante, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                .addContainerGap(23, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTipoPessoa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel24))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel37)
                    .add(txtRazao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel38)
                    .add(txtCnpj, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel40)
                    .add(txtTipo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtRepresentante, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel39))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The header and footer are fixed at 474 pixels wide, and the body keeps its preferred
        // width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, 474, GroupLayout.PREFERRED_SIZE)
            .add(pnlCorpo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(jPanel2, GroupLayout.PREFERRED_SIZE, 474, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(pnlCorpo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    /**
     * Leaves without running salvar, so cad is left untouched.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnSalvarActionPerformed(ActionEvent evt) {
        eventoF6();
    }

    /**
     * Keeps the CPF/CNPJ mask in step with the chosen person kind.
     */
    private void txtTipoPessoaActionPerformed(ActionEvent evt) {
        selecionarMascara();
    }

    private JButton btnCancelar;
    private JButton btnSalvar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel24;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel40;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JPanel pnlCorpo;
    /**
     * Unlike the other widgets, this field and txtTipoPessoa have package access rather than
     * private.
     */
    EddyFormattedTextField txtCnpj;
    private JTextField txtRazao;
    private JTextField txtRepresentante;
    private JComboBox txtTipo;
    JComboBox txtTipoPessoa;
}
