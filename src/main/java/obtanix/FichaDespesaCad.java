/*
 * Presents a Swing form for creating or editing one row of the OBTANIX_FICHA table, holding a
 * ficha number, a description, a budgeted value and two integer codes. The constructor builds the
 * components, then iniciarCadastro gives the inherited cadastro model its table and key, registers
 * the centre panel, and picks insert mode or edit mode depending on whether a key was passed. In
 * insert mode it proposes the next ID; in edit mode it fills the fields from the stored row. The
 * three buttons lead to salvarRegistro or cancelar. Saving checks the description, runs the
 * generated insert or update in the inherited transaction, commits only when exactly one row
 * changed, then either resets the form for another entry or closes it and fires the optional
 * callback.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

public class FichaDespesaCad extends ModeloCadastro {
    private Callback callback;
    private Acesso acesso;
    /**
     * Current mode. It is set in iniciarCadastro and reset to insercao by novoRegistro.
     * salvarRegistro switches on it, so it has to be set before any save.
     */
    private ModeloCadastro.TipoOperacao operacao;
    private CampoValor campoId_setor;
    /**
     * Result of the max query in getKey; it is only read inside getKey, which also closes its
     * statement.
     */
    private ResultSet qry;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private EddyNumericField eddyNumericField1;
    private EddyNumericField eddyNumericField2;
    private EddyNumericField eddyNumericField3;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private EddyNumericField txtCodigo;
    private JTextField txtIdFicha;
    private JTextField txtNome;

    /**
     * Builds three panels: pnlTopo holds the heading, pnlCentro the fields, and pnlBaixo the
     * buttons. pnlBaixo is placed inside pnlCentro's layout rather than directly in this
     * container. In the GroupLayout calls, -1 and -2 are the library's default and preferred size
     * markers, and 32767 lets a component stretch.
     */
    private void initComponents() {
        this.pnlTopo = new JPanel();
        this.jLabel8 = new JLabel();
        this.jSeparator6 = new JSeparator();
        this.pnlCentro = new JPanel();
        this.jLabel3 = new JLabel();
        this.jLabel5 = new JLabel();
        this.txtNome = new JTextField();
        this.pnlBaixo = new JPanel();
        this.jSeparator5 = new JSeparator();
        this.btnSalvarFechar = new JButton();
        this.btnCancelar = new JButton();
        this.btnSalvarNovo = new JButton();
        this.jLabel6 = new JLabel();
        this.eddyNumericField1 = new EddyNumericField();
        this.jLabel7 = new JLabel();
        this.eddyNumericField2 = new EddyNumericField();
        this.eddyNumericField3 = new EddyNumericField();
        this.jLabel9 = new JLabel();
        this.txtIdFicha = new JTextField();
        this.txtCodigo = new EddyNumericField();

        setLayout(new BorderLayout());

        // Any focus given to the form itself is passed on to the ficha number field, so typing
        // starts there.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        this.pnlTopo.setBackground(new Color(255, 255, 255));
        this.pnlTopo.setPreferredSize(new Dimension(100, 23));

        this.jLabel8.setFont(new Font("Dialog", 1, 11));
        this.jLabel8.setText("Dados da ficha de despesa:");

        this.jSeparator6.setBackground(new Color(238, 238, 238));
        this.jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(this.pnlTopo);
        this.pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(1).add(this.jSeparator6, -1, 379, 32767).add(pnlTopoLayout.createSequentialGroup().addContainerGap().add(this.jLabel8).addContainerGap(215, 32767)));

        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(1).add(2, pnlTopoLayout.createSequentialGroup().add(this.jLabel8).addPreferredGap(0, 7, 32767).add(this.jSeparator6, -2, -1, -2)));

        add(this.pnlTopo, "North");

        this.pnlCentro.setBackground(new Color(255, 255, 255));

        this.jLabel3.setFont(new Font("Dialog", 0, 10));
        this.jLabel3.setText("Número da Ficha:");

        this.jLabel5.setFont(new Font("Dialog", 0, 10));
        this.jLabel5.setText("Descrição:");

        // This is the field permitirSalvar checks; an empty description blocks the save.
        this.txtNome.setName("DESCRICAO");
        this.txtNome.setPreferredSize(new Dimension(67, 21));

        this.pnlBaixo.setBackground(new Color(255, 255, 255));

        this.jSeparator5.setBackground(new Color(238, 238, 238));
        this.jSeparator5.setForeground(new Color(0, 102, 0));

        this.btnSalvarFechar.setBackground(new Color(204, 204, 204));
        this.btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        this.btnSalvarFechar.setMnemonic('F');
        this.btnSalvarFechar.setText("Salvar & Fechar");
        this.btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FichaDespesaCad.this.btnSalvarFecharActionPerformed(evt);
            }
        });
        this.btnCancelar.setBackground(new Color(204, 204, 204));
        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("Cancelar");
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FichaDespesaCad.this.btnCancelarActionPerformed(evt);
            }
        });
        this.btnSalvarNovo.setBackground(new Color(204, 204, 204));
        this.btnSalvarNovo.setFont(new Font("Dialog", 0, 11));
        this.btnSalvarNovo.setMnemonic('O');
        this.btnSalvarNovo.setText("Salvar & Novo");
        this.btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FichaDespesaCad.this.btnSalvarNovoActionPerformed(evt);
            }
        });
        GroupLayout pnlBaixoLayout = new GroupLayout(this.pnlBaixo);
        this.pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(1).add(this.jSeparator5, -1, 355, 32767).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(this.btnSalvarNovo).addPreferredGap(0).add(this.btnSalvarFechar).addPreferredGap(0).add(this.btnCancelar, -2, 95, -2).addContainerGap(-1, 32767)));

        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(1).add(pnlBaixoLayout.createSequentialGroup().add(this.jSeparator5, -2, 2, -2).addPreferredGap(0).add(pnlBaixoLayout.createParallelGroup(3).add(this.btnSalvarFechar).add(this.btnCancelar).add(this.btnSalvarNovo)).addContainerGap(-1, 32767)));

        this.jLabel6.setFont(new Font("Dialog", 0, 10));
        this.jLabel6.setText("Valor orçado:");

        this.eddyNumericField1.setText("eddyNumericField1");
        this.eddyNumericField1.setName("VALOR");

        this.jLabel7.setFont(new Font("Dialog", 0, 10));
        this.jLabel7.setText("Código da despesa:");

        // Integer-only with an empty decimal format, so the expense code accepts whole numbers
        // only; the functional code below is set up the same way.
        this.eddyNumericField2.setDecimalFormat("");
        this.eddyNumericField2.setIntegerOnly(true);
        this.eddyNumericField2.setName("COD_DESPESA");

        this.eddyNumericField3.setText("eddyNumericField1");
        this.eddyNumericField3.setDecimalFormat("");
        this.eddyNumericField3.setIntegerOnly(true);
        this.eddyNumericField3.setName("COD_FUNCIONAL");

        this.jLabel9.setFont(new Font("Dialog", 0, 10));
        this.jLabel9.setText("Código funcional:");

        // Read-only because its value comes from getKey in insert mode or from the stored row in
        // edit mode. The name ID_FICHA is the same string later given as the key column.
        this.txtIdFicha.setEditable(false);
        this.txtIdFicha.setName("ID_FICHA");
        this.txtIdFicha.setPreferredSize(new Dimension(128, 21));

        this.txtCodigo.setDecimalFormat("");
        this.txtCodigo.setIntegerOnly(true);
        this.txtCodigo.setName("NUMERO");

        GroupLayout pnlCentroLayout = new GroupLayout(this.pnlCentro);
        this.pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(1).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(1).add(pnlCentroLayout.createSequentialGroup().add(pnlCentroLayout.createParallelGroup(1).add(this.jLabel3).add(this.txtNome, -1, 355, 32767).add(this.jLabel5).add(2, this.pnlBaixo, -1, -1, 32767).add(this.jLabel6).add(this.eddyNumericField1, -2, 145, -2).add(this.jLabel9).add(pnlCentroLayout.createParallelGroup(2, false).add(1, this.eddyNumericField3, 0, 0, 32767).add(1, this.eddyNumericField2, 0, 0, 32767).add(1, this.jLabel7, -1, -1, 32767))).addContainerGap()).add(2, pnlCentroLayout.createSequentialGroup().add(this.txtCodigo, -1, 84, 32767).add(115, 115, 115).add(this.txtIdFicha, -2, 16, -2).add(152, 152, 152)))));
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(1).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(this.jLabel3).addPreferredGap(0).add(pnlCentroLayout.createParallelGroup(3).add(this.txtIdFicha, -2, 21, -2).add(this.txtCodigo, -2, -1, -2)).add(9, 9, 9).add(this.jLabel5).addPreferredGap(0).add(this.txtNome, -2, 21, -2).addPreferredGap(0).add(this.jLabel6).addPreferredGap(0).add(this.eddyNumericField1, -2, -1, -2).addPreferredGap(0).add(this.jLabel7).addPreferredGap(0).add(this.eddyNumericField2, -2, -1, -2).addPreferredGap(0).add(this.jLabel9).addPreferredGap(0).add(this.eddyNumericField3, -2, -1, -2).addPreferredGap(0, 12, 32767).add(this.pnlBaixo, -2, -1, -2).addContainerGap()));

        add(this.pnlCentro, "Center");
    }

    private void formFocusGained(FocusEvent evt) {
        this.txtCodigo.requestFocus();
    }

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        salvarRegistro(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        cancelar();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        salvarRegistro(false);
    }

    /**
     * The Acesso is handed to the superclass and also kept for executarUpdate. initComponents must
     * run before iniciarCadastro, because that method uses pnlCentro and txtCodigo.
     */
    public FichaDespesaCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("OBTANIX_FICHA");

        // Declares ID_FICHA as the single key column; the 12 and null arguments are passed through
        // as they stand.
        super.getChavePrimaria().addCampo("ID_FICHA", 12, null);
        // A null array is stored as well, matching the insert branch below.
        super.setValor(valorChavePrimaria);

        // Registers the centre panel with the inherited model so its named fields take part in
        // filling and in SQL generation.
        super.addContainer(this.pnlCentro);

        // No key means a new record: the proposed ID is shown and focus goes to the number field.
        // Otherwise the existing row's values are loaded.
        if (valorChavePrimaria == null) {
            this.operacao = ModeloCadastro.TipoOperacao.insercao;
            getKey();
            this.txtCodigo.requestFocus();
        } else {
            this.operacao = ModeloCadastro.TipoOperacao.alteracao;

            super.preencherCampos(true);
        }
    }

    private void cancelar() {
        fechar();
    }

    /**
     * inserirNovo is true for "Salvar & Novo" and false for "Salvar & Fechar". If validation
     * fails, nothing runs and the form stays as it is.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }

        int registrosAfetados = 0;

        try {
            String sql;
            // Each branch sends its generated SQL through the same transaction that getKey and the
            // commit or rollback below use. A null operacao would make the switch throw, and that
            // is handled by the catch.
            switch (this.operacao) {
            case insercao:
                sql = super.gerarSqlInsercao();

                registrosAfetados = this.acesso.executarUpdate(getTransacao(), sql);

                break;
            case alteracao:
                sql = super.gerarSqlAlteracao();

                registrosAfetados = this.acesso.executarUpdate(getTransacao(), sql);
            }
            // The row count decides the outcome. With 0 the save fails and 1 commits. With 2, for
            // example when an update's condition matches two rows, it rolls back and reports
            // multiple records.
            if (registrosAfetados == 0)
                throw new Exception("O registro não foi salvo.", null);
            if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();

                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        if (inserirNovo)
            novoRegistro();
        else
            fechar();
    }

    /**
     * The order matters. The key and fields are cleared first, then a new transaction is opened.
     * getKey runs last, so its max query uses the new transaction and its result is not wiped by
     * limparCampos.
     */
    private void novoRegistro() {
        this.operacao = ModeloCadastro.TipoOperacao.insercao;

        super.setValor(null);

        Util.limparCampos(this.pnlCentro);

        novaTransacao();

        this.txtCodigo.requestFocus();

        getKey();
    }

    /**
     * The callback runs only after the superclass has closed the form, and only if one was set.
     */
    public void fechar() {
        super.fechar();

        if (this.callback != null)
            this.callback.acao();
    }

    /**
     * The only check is that the description is not empty. Text made only of spaces has a nonzero
     * length and passes.
     */
    private boolean permitirSalvar() {
        if (this.txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessario digitar uma descrição para a ficha de despesa");
            return false;
        }

        return true;
    }

    public Callback getCallback() {
        return this.callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Proposes the next ID as the highest stored ID_FICHA plus one; for example, a maximum of 41
     * gives 42. On an empty table, max returns SQL NULL, which getInt reads as 0, so the proposal
     * is 1. Any failure is rethrown unchecked to the caller: the constructor path or novoRegistro.
     */
    public void getKey() {
        try {
            String sql = "select max(ID_FICHA) from OBTANIX_FICHA";

            this.qry = getTransacao().createStatement().executeQuery(sql);
            this.qry.next();

            this.txtIdFicha.setText(Integer.toString(this.qry.getInt(1) + 1));

            // Closing the statement also closes the ResultSet held in qry.
            this.qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
