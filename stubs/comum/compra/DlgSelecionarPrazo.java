/* Replacement for the maker's library class comum.compra.DlgSelecionarPrazo (not available): written from its callers. */
package comum.compra;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Choice of the delivery term of a purchase order (CONTABIL_CONTRATO_PRAZO of the órgão) and, prazoPgto,
 * of the payment term in days after delivery; OK hands both to the callback.
 */
public class DlgSelecionarPrazo extends HotkeyDialog {

    public interface Callback {

        void setPrazo(Integer id_prazo_entrega, Integer prazo_pagto);
    }

    private final Callback callback;
    private final JComboBox txtPrazo = new JComboBox();
    private final EddyNumericField txtPrazoPagto = new EddyNumericField();

    public DlgSelecionarPrazo(Window owner, Acesso acesso, String id_orgao, Integer id_prazo, Callback callback,
            Integer prazo_pagto, boolean prazoPgto) {
        super(owner, true);
        this.callback = callback;
        setTitle("Prazos da ordem de fornecimento");
        Vector matriz = acesso.getMatrizPura("SELECT ID_PRAZO, DESCRICAO FROM CONTABIL_CONTRATO_PRAZO WHERE ID_ORGAO = "
                + Util.quotarStr(id_orgao) + " ORDER BY ID_PRAZO");
        txtPrazo.addItem(new CampoValor("", null));
        for (Object o : matriz) {
            Object[] lin = (Object[]) o;
            txtPrazo.addItem(new CampoValor(lin[0] + " - " + Util.extrairStr(lin[1]).trim(), Util.extrairStr(lin[0])));
            if (id_prazo != null && id_prazo == Util.extrairInteiro(lin[0])) {
                txtPrazo.setSelectedIndex(txtPrazo.getItemCount() - 1);
            }
        }
        txtPrazoPagto.setIntegerOnly(true);
        if (prazo_pagto != null) {
            txtPrazoPagto.setText(prazo_pagto.toString());
        }
        txtPrazoPagto.setEnabled(prazoPgto);

        JPanel pnlCampos = new JPanel(new GridLayout(0, 1, 5, 5));
        pnlCampos.add(new JLabel("Prazo de entrega:"));
        pnlCampos.add(txtPrazo);
        pnlCampos.add(new JLabel("Prazo de pagamento (dias após a entrega):"));
        pnlCampos.add(txtPrazoPagto);
        JButton btnOk = new JButton("F5 - Ok");
        btnOk.addActionListener(e -> eventoF5());
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(e -> dispose());
        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBaixo.add(btnOk);
        pnlBaixo.add(btnCancelar);
        getContentPane().add(pnlCampos, BorderLayout.CENTER);
        getContentPane().add(pnlBaixo, BorderLayout.SOUTH);
        setSize(400, 200);
        centralizar();
    }

    @Override
    protected void eventoF5() {
        String id = ((CampoValor) txtPrazo.getSelectedItem()).getId();
        String dias = txtPrazoPagto.getText().trim();
        callback.setPrazo(id == null ? null : Integer.valueOf(id), dias.isEmpty() ? null : Util.extrairInteiro(dias));
        dispose();
    }
}
