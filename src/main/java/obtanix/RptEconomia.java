/*
 * Builds a savings report for one procurement process by overriding the parametrosRelatorio and
 * obterFonteDados hooks of ModeloAbstratoRelatorio. getRelatorio first lists the process's item
 * ids. For each item it reads the status-3 negotiation with its supplier and computes how much the
 * negotiated price saves against the reference price. The header values come from a separate
 * transaction that parametrosRelatorio opens and closes itself.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptEconomia extends ModeloAbstratoRelatorio {

    private final Acesso acesso;
    private final DlgBuscaProcesso.Processo processo;

    public RptEconomia(Acesso acesso, DlgBuscaProcesso.Processo processo, String relatorio) {
        super(1, relatorio);
        this.acesso = acesso;
        this.processo = processo;
    }
    
    /**
     * Every id is read before any per-item query runs; qry is then reassigned for each item.
     */
    private List getRelatorio() {
        List lista = new ArrayList();
        List<Integer> itens_processo = new ArrayList<>();
        // Filters by the process, the current organ, Global.exercicio and the process modality.
        // The per-item query repeats the organ, exercise and modality filters.
        String sql = "SELECT ID_PROCESSO_ITEM \n"
                + "FROM OBTANIX_PROCESSO_ITEM \n"
                + "WHERE ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    AND ID_MODALIDADE = " + processo.getId_modalidade();
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            itens_processo.add(qry.getInt("ID_PROCESSO_ITEM"));
        }
        
        for (int id_processo_item : itens_processo) {
            sql = "SELECT I.ORDEM, I.DESCRICAO, F.NOME, N.VALOR_UNITARIO, I.QUANTIDADE, I.REFERENCIA \n"
                    + "FROM OBTANIX_PROCESSO_ITEM I \n"
                    + "	INNER JOIN OBTANIX_PREGAO_NEGOCIACAO N ON N.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n"
                    + "		AND N.ID_ORGAO = I.ID_ORGAO \n"
                    + "		AND N.STATUS = 3 \n"
                    + "	INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = N.ID_FORNECEDOR \n"
                    + "		AND F.ID_ORGAO = N.ID_ORGAO \n"
                    + "WHERE I.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                    + "	AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "	AND I.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "	AND I.ID_MODALIDADE = " + processo.getId_modalidade();
            
            qry = acesso.newQuery(sql);
            // Only the first joined row is used. An item with no status-3 negotiation or no
            // matching supplier adds no row, so the list can come back empty, with no placeholder
            // bean.
            if (qry.next()) {
                Tabela t = new Tabela();
                t.setItem(qry.getInt("ORDEM") + " - " + qry.getString("DESCRICAO").trim());
                t.setFornecedor(qry.getString("NOME").trim());
                // vl_unitario carries the item's REFERENCIA price, while vl_negociado carries the
                // negotiation's VALOR_UNITARIO.
                t.setVl_unitario(qry.getDouble("REFERENCIA"));
                t.setVl_negociado(qry.getDouble("VALOR_UNITARIO"));
                // Savings are (REFERENCIA - VALOR_UNITARIO) times QUANTIDADE. Reference 10.0,
                // negotiated 9.5 and quantity 4 give 40.0 - 38.0 = 2.0, so 2.005 is passed to
                // Util.truncarValor with two decimal places. A negotiated price above the
                // reference yields a negative value.
                double total_negociado = qry.getDouble("VALOR_UNITARIO") * qry.getDouble("QUANTIDADE");
                double possivel_total = qry.getDouble("REFERENCIA") * qry.getDouble("QUANTIDADE");
                t.setTotal_economizado(Util.truncarValor(possivel_total - total_negociado + 0.005, 2));
                lista.add(t);
            }
        }

        return lista;
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO \n"
                    + "FROM CONTABIL_ORGAO \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            // The header query runs on a new transaction. Its connection is closed as soon as the
            // three needed columns are read, so qry cannot be used after that point.
            ResultSet qry = acesso.novaTransacao().createStatement().executeQuery(sql);
            // Expects the organ row to exist. Reading columns without a current row raises
            // SQLException, which is handled below.
            qry.next();
            String orgao = qry.getString(1);
            byte[] brasao_bytes = qry.getBytes(2);
            String estado = qry.getString(4);
            qry.getStatement().getConnection().close();

            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("processo", processo.getProcesso());
            parametros.put("modalidade", processo.getNome_modalidade());
            // The process id is formatted with the ####/#### mask by Util.mascarar.
            parametros.put("id_processo", Util.mascarar("####/####", processo.getId_processo()));

        } catch (SQLException ex) {
            // A SQLException shows an error message and is rethrown unchecked, which stops the
            // report.
            Util.mensagemErro("Erro ao buscar parâmetros do relatório");
            throw new RuntimeException(ex);
        }
    }



    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    public class Tabela {

        private String item;
        private String fornecedor;
        private double vl_unitario;
        private double vl_negociado;
        private double total_economizado;

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public double getVl_negociado() {
            return vl_negociado;
        }

        public void setVl_negociado(double vl_negociado) {
            this.vl_negociado = vl_negociado;
        }

        public double getTotal_economizado() {
            return total_economizado;
        }

        public void setTotal_economizado(double total_economizado) {
            this.total_economizado = total_economizado;
        }
    }
}
