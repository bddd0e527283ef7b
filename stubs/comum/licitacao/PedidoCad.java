/* Replacement for the maker's library class comum.licitacao.PedidoCad (not available): written from its callers. */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Form of an order (table teste_pedido: id, data_pedido, id_pessoa, total, forma_pagamento), listed by obtanix.Pedido. */
public class PedidoCad extends ModeloCadastro {

    private final Acesso acesso;
    private final boolean insercao;
    private Callback callback;
    private final JPanel pnlCampos = new JPanel(new GridLayout(0, 2, 5, 5));
    private final JTextField txtId = new JTextField();
    private final EddyFormattedTextField txtData = new EddyFormattedTextField();
    private final EddyNumericField txtPessoa = new EddyNumericField();
    private final EddyNumericField txtTotal = new EddyNumericField();
    private final JTextField txtFormaPagamento = new JTextField();

    /** chave: the id of the order to alter (as the list gives it), or null for a new one. */
    public PedidoCad(Acesso acesso, String[] chave) {
        super(acesso);
        this.acesso = acesso;
        insercao = chave == null;
        setLayout(new BorderLayout());
        txtId.setEditable(false);
        txtId.setName("ID");
        txtData.setMask("##/##/####");
        txtData.setName("DATA_PEDIDO");
        txtPessoa.setDecimalFormat("");
        txtPessoa.setIntegerOnly(true);
        txtPessoa.setName("ID_PESSOA");
        txtTotal.setName("TOTAL");
        txtFormaPagamento.setName("FORMA_PAGAMENTO");
        campo("Número:", txtId);
        campo("Data do pedido:", txtData);
        campo("Pessoa:", txtPessoa);
        campo("Total:", txtTotal);
        campo("Forma de pagamento:", txtFormaPagamento);
        JButton btnSalvar = new JButton("Salvar & Fechar");
        btnSalvar.addActionListener(e -> salvar());
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(e -> fechar());
        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBaixo.add(btnSalvar);
        pnlBaixo.add(btnCancelar);
        add(pnlCampos, BorderLayout.NORTH);
        add(pnlBaixo, BorderLayout.SOUTH);

        setTabela("TESTE_PEDIDO");
        getChavePrimaria().addCampo("ID", Types.INTEGER, null);
        setValor(chave);
        addContainer(pnlCampos);
        if (insercao) {
            txtId.setText(String.valueOf(acesso.gerarChave("TESTE_PEDIDO", "ID", "")));
        } else {
            preencherCampos(true);
        }
    }

    private void campo(String rotulo, JTextField campo) {
        pnlCampos.add(new JLabel(rotulo));
        pnlCampos.add(campo);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Saves the order (refused without a valid date or a person) and closes the form. */
    private void salvar() {
        if (!Util.isDate(txtData.getText())) {
            Util.mensagemAlerta("Informe a data do pedido!");
            return;
        }
        if (txtPessoa.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe a pessoa do pedido!");
            return;
        }
        try {
            acesso.executarUpdate(getTransacao(), insercao ? gerarSqlInsercao() : gerarSqlAlteracao());
            getTransacao().commit();
        } catch (Exception e) {
            Util.erro("Falha ao salvar o pedido.", e);
            return;
        }
        fechar();
    }

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }
}
