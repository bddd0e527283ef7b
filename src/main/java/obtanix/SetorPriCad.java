/*
 * Form for inserting or editing one OBTANIX_SETOR row on top of ModeloCadastro. The text fields
 * are named after their columns, and the centre panel is registered with the base class, which
 * loads values into the fields and builds the INSERT or UPDATE statement. The constructor lays out
 * the panels and then picks the mode from the key it receives: no key means inserting with the
 * next code, and a key means editing the loaded row. Saving checks the name, runs the statement in
 * the base class transaction and commits only when exactly one row changed. Afterwards the form
 * either resets for another insert or closes and runs the callback.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.sql.CampoValor;

import java.sql.ResultSet;
import java.sql.Types;

public class SetorPriCad extends eddydata.modelo.ModeloCadastro {
    /**
     * Set by the owner through setCallback and run after fechar, so the owner can remove the form
     * and refresh.
     */
    private Callback callback;

    private Acesso acesso;
    /**
     * Chosen in iniciarCadastro and reset to insert by novoRegistro; salvarRegistro picks the
     * statement from it.
     */
    private TipoOperacao operacao;
    private CampoValor campoId_setor;

    /**
     * Holds the last result set opened by getKey.
     */
    private ResultSet qry;

    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTextField txtCodigo;
    private javax.swing.JTextField txtNome;

    /**
     * The header label and separator go to the north, and the code and name fields go to the
     * centre. The button bar pnlBaixo is nested inside pnlCentro's layout rather than added to the
     * border layout, so it is part of the container given to the base class and to
     * Util.limparCampos.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtCodigo = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        // Any focus on the form is passed to the name field, so the requestFocus that SetorPri
        // makes after adding the form lands there.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));
        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel8.setText("Dados do Setor:");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));
        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(279, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel3.setText("Código:");

        // Not editable: the code comes from getKey on insert or from the loaded row on edit.
        txtCodigo.setEditable(false);
        // Component names equal the column names ID_SETOR and NOME, which also appear as the key
        // column in iniciarCadastro; keep them equal to the table's columns.
        txtCodigo.setName("ID_SETOR");
        txtCodigo.setPreferredSize(new java.awt.Dimension(128, 21));
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel5.setText("Nome:");

        txtNome.setName("NOME");
        txtNome.setPreferredSize(new java.awt.Dimension(67, 21));
        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));
        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        // Mnemonics assign the keys F, C and O to Save & Close, Cancel and Save & New.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnSalvarNovo))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                    .add(jLabel5)
                    .add(pnlBaixo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(15, 15, 15)
                .add(pnlBaixo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(pnlCentro, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtNome.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        this.salvarRegistro(true);
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        this.cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        this.salvarRegistro(false);
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * initComponents must run first, because iniciarCadastro writes to txtCodigo and txtNome and
     * registers pnlCentro.
     */
    public SetorPriCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);

    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("OBTANIX_SETOR");
        // The key column ID_SETOR is declared as VARCHAR with no initial value. setValor then
        // supplies the key passed in, or null for a new record.
        super.getChavePrimaria().addCampo("ID_SETOR", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);

        // With a null key the form is in insert mode and shows the next code, for example 8 when
        // the highest stored code is 7. Otherwise it switches to edit mode, and preencherCampos
        // loads the row's values.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            txtCodigo.setText(getKey());
            txtNome.requestFocus();
        } else {
            operacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
        }
    }

    private void cancelar() {
        this.fechar();
    }

    protected void antesInserir() {
    }

    /**
     * A validation failure returns before touching the database and leaves the form open.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }

        int registrosAfetados = 0;
        String sql;

        try {
            // Both branches run through the same transaction from getTransacao; only the generated
            // statement differs.
            switch (operacao) {
                case insercao:
                    sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // Zero rows means nothing was written, for example when an update's key matches no
            // row. The exception sends control to the rollback in the catch.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.");
            }

            // Exactly one changed row is committed. More than one is rolled back and reported as
            // an error, and the catch then calls rollback again.
            if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }

        } catch (Exception e) {
            // A failing rollback is only printed, so the error message below is still shown.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            // Returning here keeps the form open with the typed values so the user can try again.
            return;
        }

        // True continues with a blank insert form; false closes the form.
        if (inserirNovo) {
            this.novoRegistro();
        } else {
            this.fechar();
        }
    }

    /**
     * Order matters here. The fields are cleared before the new code is written so the code is not
     * wiped, and the new transaction is opened before getKey, which queries through getTransacao.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
        txtNome.requestFocus();
        txtCodigo.setText(getKey());
    }

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Only an empty name is rejected; a name made only of spaces has a nonzero length and passes.
     */
    private boolean permitirSalvar() {
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessario digitar um nome para o setor");
            return false;
        }
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Reads the highest ID_SETOR within the current transaction and adds one. A highest value of 7
     * returns "8". An empty table gives SQL NULL, which getInt reads as 0, so the result is "1".
     * Any failure is rethrown unchecked and reaches the caller in the constructor or in
     * novoRegistro.
     */
    public String getKey() {

        try {
            String sql = "select max(ID_SETOR) from OBTANIX_SETOR";
            qry = getTransacao().createStatement().executeQuery(sql);
            qry.next();
            return Integer.toString(qry.getInt(1) + 1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
