/*
 * Builds the parameters and detail rows for a supplier qualification certificate drawn from the
 * certHab.jasper template. The caller's SQL is run twice. getRelatorio, through obterFonteDados,
 * turns every row's column 3 into a Tabela bean. parametrosRelatorio reads the first row's seven
 * positional columns into parameters, alongside the order's name, coat of arms, city and state
 * from CONTABIL_ORGAO. formataData turns the current date and the order's city into the line
 * placed in data.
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

public class RptCertHabilitacao extends ModeloAbstratoRelatorio {

    private Acesso acesso;
    private Connection transacao;
    private String sql2 = "";
    private String empresa, numero, cnpj, atividade;
    /**
     * Defaults to 1 and is replaced by the constructor argument.
     */
    private int modelo = 1;

    public RptCertHabilitacao(Acesso acesso, String sql, int modelo) {
        super(1, "/rpt/certHab.jasper");
        this.acesso = acesso;
        transacao = acesso.getConexao();
        this.sql2 = sql;
        this.modelo = modelo;
    }

    /**
     * Sets the base report's record count, then creates one Tabela per row from column 3,
     * advancing progress once per row.
     */
    private List getRelatorio() {

        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql2);

        super.setQuantidadeRegistro(qry.getRowCount());

        while (qry.next()) {
            Tabela tab = new Tabela();
            tab.setId_fornecedor(qry.getInt(3));
            lista.add(tab);
            super.incrementarProgresso();
        }
        return lista;
    }

    /**
     * Name, address, number and state from sql2 are passed as read, nulls included; only cnpj,
     * atividade and cidade_empresa get the "." placeholder.
     */
    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            String setor = "Divisão de Licitações e Compras";
            String estado = null;
            String orgao = null;
            String cidade = null;
            String endereco = null;
            String cidade_empresa = null;

            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;

            ResultSet qry = transacao.createStatement().executeQuery(sql);

            // Only the first order row is read; with none, the getters throw SQLException, which
            // is rethrown unchecked below.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            // cidade has no default, so a null city reaches formataData and is concatenated as the
            // text null.
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
            // Must be put now, because estado is reused below for the supplier's state, which goes
            // to estado_empresa.
            parametros.put("estado", estado);

            if (brasao_bytes != null) { //carrega imagem
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }


            ResultSet qry2 = transacao.createStatement().executeQuery(sql2);
            qry2.next();
            empresa = qry2.getString(1);
            endereco = qry2.getString(2);
            // Column 3 is both the numero parameter here and the id_fornecedor of each detail
            // bean.
            numero = qry2.getString(3);
            estado = qry2.getString(4);


            if (qry2.getObject(5)!=null) {
                // Formatted by Util.mascarar with the 2.3.3/4-2 CNPJ digit grouping.
                cnpj = Util.mascarar("##.###.###/####-##", qry2.getString(5));
            } else {
                cnpj = ".";
            }

            // Any exception reading column 6 sets "." instead of failing the report.
            try {
                if (qry2.getString(6) != null) {//nao falha se a coluna for nula
                    atividade = qry2.getString(6);
                } else {
                    atividade = ".";
                }
            } catch (Exception e) {
                atividade = ".";
            }
            if (qry2.getObject(7) != null) {
                cidade_empresa = qry2.getString(7);
            } else {
                cidade_empresa = ".";
            }


            parametros.put("orgao", orgao);
            parametros.put("setor", setor);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", empresa);
            parametros.put("data", formataData(cidade));
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("endereco", endereco);
            parametros.put("numero", numero);
            parametros.put("estado_empresa", estado);
            parametros.put("cidade_empresa", cidade_empresa);
            parametros.put("cnpj", cnpj);
            parametros.put("ramo", atividade);
            // Câmara when the order id equals the literal 010000, Prefeitura for any other id.
            parametros.put("nome_orgao", Global.Orgao.id.equals("010000") ? "Câmara" : "Prefeitura");


            qry.getStatement().close();
            qry2.getStatement().close();
        } catch (java.sql.SQLException ex) {
            // Wrapped unchecked because this override declares no SQLException.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Splits Global.getDate() on "/" as day/month/year and returns "cidade,  day  de  Month  de
     * year"; a middle part "07" gives 7 and Julho. A month outside 1 to 12 leaves it blank, and a
     * non-numeric month or fewer than three parts throws.
     */
    private String formataData(String cidade) {
        //monta data do relatorio
        String aux = Global.getDate();
        String aux2[] = aux.split("/");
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

    /**
     * Reruns sql2 on every call to build the bean collection.
     */
    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(this.getRelatorio());
    }

    /**
     * Bean read by JRBeanCollectionDataSource; the getter gives the template field id_fornecedor.
     */
    public class Tabela {

        private Integer id_fornecedor;

        public Integer getId_fornecedor() {
            return id_fornecedor;
        }

        public void setId_fornecedor(Integer id_fornecedor) {
            this.id_fornecedor = id_fornecedor;
        }
    }
}
