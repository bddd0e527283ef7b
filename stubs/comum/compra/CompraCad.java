/* Replacement for the maker's library class comum.compra.CompraCad (not available): written from its callers. */
package comum.compra;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.DlgImprimirCompra;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * A purchase order (OF) shown for consultation (obtanix.consulta.PesquisarOf): its data, items and total, read from
 * comum.DlgImprimirCompra.sql; the observation shows on mostrarObservacao. New orders are made by obtanix.CompraCad.
 */
public class CompraCad extends JPanel {

    private Callback callback;
    private final JScrollPane scrObservacao;

    /**
     * chave: ID_COMPRA, ID_EXERCICIO and the quoted ID_ORGAO. The values after consulta are the purchasing settings
     * the maker's form used to create and alter orders; consultation needs none of them.
     */
    public CompraCad(Acesso acesso, String[] chave, boolean consulta, int competencia, String id_orgao, int exercicio,
            String id_unidade, boolean salvarImprimir, String login, boolean importarRcms, boolean bloquearMes, byte mes,
            boolean cotaMensal, boolean cotaAnual, int id_estoque, String rodape, boolean usaLimiteMes, double vlLimiteMes,
            boolean verificarItensProcesso, boolean utilizarCondPgto, boolean modelo2OF, boolean prazoPgto,
            boolean bloquearFornecedor, boolean variasAssinaturas) {
        super(new BorderLayout());
        Vector linhas = acesso.getMatrizPura(DlgImprimirCompra.sql + "\nWHERE C.ID_COMPRA = " + chave[0]
                + " AND C.ID_EXERCICIO = " + chave[1] + " AND C.ID_ORGAO = " + chave[2] + "\nORDER BY IC.DESCRICAO");
        DefaultTableModel itens = new DefaultTableModel(new String[]{"Quantidade", "Unid.", "Material", "Descrição", "Unitário", "Valor"}, 0) {
            @Override
            public boolean isCellEditable(int linha, int coluna) {
                return false;
            }
        };
        double total = 0;
        Object[] c = linhas.isEmpty() ? new Object[27] : (Object[]) linhas.get(0);
        for (Object o : linhas) {
            Object[] lin = (Object[]) o;
            if (lin[22] != null) {
                itens.addRow(new Object[]{Util.parseSqlToBrFloat(lin[24]), texto(lin[23]), texto(lin[21]), texto(lin[22]),
                    Util.parseSqlToBrFloat(lin[25]), Util.parseSqlToBrFloat(lin[26])});
                total += Util.extrairDouble(lin[26]);
            }
        }
        JPanel pnlDados = new JPanel(new GridLayout(0, 2, 10, 2));
        dado(pnlDados, "OF:", texto(c[0]) + "/" + texto(c[1]) + "   Data: " + Util.parseSqlToBrDate(c[2]));
        dado(pnlDados, "Fornecedor:", texto(c[3]) + " - " + texto(c[4]));
        dado(pnlDados, "Ficha / despesa:", texto(c[10]) + " - " + texto(c[11]) + " " + texto(c[12]));
        dado(pnlDados, "Processo / modalidade:", texto(c[14]) + " - " + texto(c[15]));
        dado(pnlDados, "Contrato / RCMS:", texto(c[16]) + " / " + texto(c[17]));
        dado(pnlDados, "Prazo de entrega:", texto(c[18]));
        dado(pnlDados, "Total:", Util.parseSqlToBrFloat(total));
        JTextArea txtObservacao = new JTextArea(texto(c[20]), 3, 40);
        txtObservacao.setEditable(false);
        txtObservacao.setLineWrap(true);
        scrObservacao = new JScrollPane(txtObservacao);
        scrObservacao.setVisible(false);
        JButton btnFechar = new JButton("Fechar");
        btnFechar.addActionListener(e -> fechar());
        JPanel pnlBaixo = new JPanel(new BorderLayout());
        pnlBaixo.add(scrObservacao, BorderLayout.CENTER);
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnFechar);
        pnlBaixo.add(pnlBotoes, BorderLayout.SOUTH);
        add(pnlDados, BorderLayout.NORTH);
        add(new JScrollPane(new JTable(itens)), BorderLayout.CENTER);
        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private static String texto(Object valor) {
        return Util.extrairStr(valor).trim();
    }

    private static void dado(JPanel painel, String rotulo, String valor) {
        painel.add(new JLabel(rotulo));
        painel.add(new JLabel(valor));
    }

    /** Shows the order's observation. */
    public void mostrarObservacao() {
        scrObservacao.setVisible(true);
        revalidate();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Ends the consultation: the callback takes the form away. */
    public void fechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
