/*
 * Builds an adjudication notice report by overriding the hooks of ModeloAbstratoRelatorio.
 * getRelatorio turns the caller's supplier query into Tabela beans, choosing which columns to read
 * from tipoObtanix and modelo. For tipoObtanix "5" with modelo 1 it also runs sql2 once per
 * supplier to list that supplier's items. parametrosRelatorio reads the organ header and copies
 * fixed slots of param_vet into parameters, and formataData builds the dated place line from slot
 * 5. param_vet must hold at least eleven entries, since slot 10 is read without a check.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptEditalAdjudicacao extends ModeloAbstratoRelatorio {

    /**
     * Connection from acesso, used only for the header query in parametrosRelatorio.
     */
    private Connection transacao;
    private String sql = "";
    private String[] param_vet;
    // modelo 1 assina pela comissão (presidente e membros); os demais, pelo prefeito e cargo
    private int modelo;
    private Acesso acesso;
    private String tipoObtanix;
    private String sql2;

    public RptEditalAdjudicacao(Acesso acesso, String sql, String[] param_vet, int modelo, String caminho, String tipoObtanix, String sql2) {
        // Atribuição de variáveis
        super(1, caminho);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.param_vet = param_vet;
        this.modelo = modelo;
        this.tipoObtanix = tipoObtanix;
        this.sql2 = sql2;
    }

    @SuppressWarnings(value = "unchecked")
    private List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count sets the progress total before the loop, and incrementarProgresso advances
        // it once per row.
        super.setQuantidadeRegistro(qry.getRowCount());

        // Loop para criar tabela
        while (qry.next()) {
            Tabela tab = new Tabela();

            // For any tipoObtanix other than "5", column 1 is the supplier and column 2 the final
            // value.
            if (!tipoObtanix.equals("5")) {
                tab.setFornecedor(qry.getString(1));
                tab.setValor_final(qry.getDouble(2));
            } else if (modelo == 1) {
                // Set Fornecedor
                tab.setFornecedor(qry.getString(1));
                // Set Itens do fornecedor
                EddyDataSource.Query qry2 = acesso.newQuery(sql2 + " and f.nome =  " + Util.quotarStr(qry.getString(1)));
                String itens = "";
                while (qry2.next()) {
                    // Each item line is column 2 trimmed, then " - ", then column 3 and "%".
                    // replace turns every dot in the whole line into a comma, description
                    // included: "Item A" with 12.5 gives "Item A - 12,5%\n".
                    itens += (qry2.getString(2).trim() + " - " + qry2.getDouble(3) + "%\n").replace(".", ",");
                }
                tab.setItens(itens);
            }

            // The modelo 2 branch runs after the one above and overwrites supplier and value,
            // adding column 3 as item. If any read fails only item is cleared, and values already
            // set stay. With tipoObtanix "5" and modelo neither 1 nor 2, the bean stays blank.
            if (modelo == 2) {
                try {
                    tab.setFornecedor(qry.getString(1));
                    tab.setValor_final(qry.getDouble(2));
                    tab.setItem(qry.getString(3));
                } catch (Exception e) {
                    tab.setItem(null);
                }
            }
            lista.add(tab);
            super.incrementarProgresso();
        }
        // A blank bean keeps the data source non-empty when the query returned no rows.
        if (lista.isEmpty()) {
            lista.add(new Tabela());
        }
        return lista;
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            String estado = null;
            String orgao = null;
            String cidade = null;
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO "
                    + "FROM CONTABIL_ORGAO "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());

            // Slots 0 to 4 of param_vet map in order to processo, modalidade, id_processo, objeto
            // and codigo_comissao.
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);
            parametros.put("objeto", param_vet[3]);
            parametros.put("codigo_comissao", param_vet[4]);
            // Slot 10 is optional: an empty value leaves vl_estimado unset. Any other value must
            // be accepted by Double.parseDouble.
            if (!param_vet[10].isEmpty()) {
                parametros.put("vl_estimado", Double.parseDouble(param_vet[10]));
            }

            // Any exception in formataData, such as a malformed slot 5, leaves the data parameter
            // empty.
            try {
                parametros.put("data", formataData(cidade));
            } catch (Exception e) {
                parametros.put("data", "");
            }

            // modelo 1 reads slots 6 to 9 as the commission's presidente and three membros. Every
            // other modelo reads slot 6 as prefeito and slot 7 as cargo.
            if (modelo == 1) {
                parametros.put("presidente", param_vet[6]);
                parametros.put("membro1", param_vet[7]);
                parametros.put("membro2", param_vet[8]);
                parametros.put("membro3", param_vet[9]);
            } else {
                parametros.put("prefeito", param_vet[6]);
                parametros.put("cargo", param_vet[7]);
            }

            // Closes only the statement, since the connection belongs to acesso.
            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Expects slot 5 as day, month and year separated by "/", and uses the month number to pick a
     * month name; a month outside 1 to 12 leaves the name empty. Parts "7" and "11" with cidade X
     * give "X,  7  de  Novembro  de  " followed by the year part, double spaces included. A
     * non-numeric month or fewer than three parts throws, and parametrosRelatorio catches it.
     */
    private String formataData(String cidade) {
        String aux = param_vet[5];
        String[] aux2 = aux.split("/");
        Integer i = new Integer(aux2[1]);
        String mes = "";
        switch (i) {
            case 1:
                mes = "Janeiro";
                break;
            case 2:
                mes = "Fevereiro";
                break;
            case 3:
                mes = "Março";
                break;
            case 4:
                mes = "Abril";
                break;
            case 5:
                mes = "Maio";
                break;
            case 6:
                mes = "Junho";
                break;
            case 7:
                mes = "Julho";
                break;
            case 8:
                mes = "Agosto";
                break;
            case 9:
                mes = "Setembro";
                break;
            case 10:
                mes = "Outubro";
                break;
            case 11:
                mes = "Novembro";
                break;
            case 12:
                mes = "Dezembro";
                break;
        }

        return cidade + ",  " + aux2[0] + "  de  " + mes + "  de  " + aux2[2];
    }

    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Row bean whose getters JRBeanCollectionDataSource reads by property name. Fields left unset
     * by getRelatorio stay null.
     */
    public class Tabela {

        private String fornecedor;
        private Double valor_final;
        private String itens;
        private String item;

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

        public Double getValor_final() {
            return valor_final;
        }

        public void setValor_final(Double valor_final) {
            this.valor_final = valor_final;
        }

        public String getItens() {
            return itens;
        }

        public void setItens(String itens) {
            this.itens = itens;
        }
    }
}
