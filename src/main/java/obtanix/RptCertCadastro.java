/*
 * Builds the parameters and detail rows for a supplier registration certificate drawn from the
 * certCadastro2.jasper template. The caller's SQL (sql2) drives both parts. obterFonteDados runs
 * it through Acesso.newQuery and turns every row into a Tabela bean holding column 3.
 * parametrosRelatorio runs it again on the JDBC connection and copies only its first row into
 * scalar parameters. The order's name, coat of arms, city and state come from CONTABIL_ORGAO for
 * Global.Orgao.id, and formataData turns the current date into the city-and-date line. sql2 must
 * return its columns in the positional order read below and also expose the named date and OBS
 * columns.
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

public class RptCertCadastro extends ModeloAbstratoRelatorio {

    /**
     * Supplies the query object used for the detail rows.
     */
    private Acesso acesso;
    /**
     * Taken from acesso once, at construction; both JDBC statements in parametrosRelatorio are
     * created on it.
     */
    private Connection transacao;
    /**
     * Caller-supplied supplier query; it is executed twice, once for the detail list and once for
     * the parameters.
     */
    private String sql2 = "";
    /**
     * Set from the first row of sql2 by parametrosRelatorio; cnpj and atividade fall back to "."
     * when their column is null.
     */
    private String empresa, cnpj, atividade;

    /**
     * Passes the template path to the base report; the SQL is only stored here and is run later by
     * the two overridden hooks.
     */
    public RptCertCadastro(Acesso acesso, String sql) {
        super(1, "/rpt/certCadastro2.jasper");
        this.acesso = acesso;
        transacao = acesso.getConexao();
        this.sql2 = sql;
    }

    /**
     * Registers the row count with the base report before the loop, then increments its progress
     * once per row while wrapping column 3 of each row as a Tabela; an empty result gives an empty
     * list.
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
     * Fills the template's parameter map in two passes: the order row from CONTABIL_ORGAO, then
     * the first row of sql2. Each optional column is copied only when non-null, otherwise a
     * placeholder stays: "." for address and company fields, " " for registration and certificate
     * fields, "" for obs and the falencia and estadual dates.
     */
    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            String estado_prefeitura = null;
            String estado = null;
            String orgao = null;
            String setor = "Divisão de Licitações e Compras";
            String cidade = "";
            String endereco = null;
            ImageIcon brasao = new ImageIcon();
            // The order id is passed through Util.quotarStr and concatenated into the WHERE
            // clause.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // Only the first row is read; if there is none, the getters below throw SQLException,
            // which ends in the RuntimeException at the bottom.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            // cidade keeps its empty default when the column is null, so formataData still gets a
            // non-null city.
            if (qry.getString(3) != null) {
                cidade = qry.getString(3);
            }
            endereco = qry.getString(5);
            estado_prefeitura = qry.getString(4);

            // Without stored bytes the ImageIcon stays empty and brasao.getImage() passes null as
            // the logo.
            if (brasao_bytes != null) { //carrega imagem
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            // Second statement on the same connection; only its first row becomes parameters, even
            // when sql2 returns more rows for the detail list.
            ResultSet qry2 = transacao.createStatement().executeQuery(sql2);
            qry2.next();
            empresa = qry2.getString(1);

            // The order address read above is replaced here, so the endereco parameter carries the
            // supplier's address, defaulting to ".".
            endereco = ".";
            if (qry2.getString(2) != null) {
                endereco = qry2.getString(2);
            }
            String cidade_empresa = ".";
            if (qry2.getString(4) != null) {
                cidade_empresa = qry2.getString(4);
            }
            String bairro = ".";
            if (qry2.getString(5) != null) {
                bairro = qry2.getString(5);
            }
            estado = ".";
            if (qry2.getString(6) != null) {
                estado = qry2.getString(6);
            }
            cnpj = ".";
            if (qry2.getString(7) != null) {
                // Column 7 is passed through Util.mascarar with a mask of 2.3.3/4-2 digit groups,
                // the layout of a CNPJ.
                cnpj = Util.mascarar("##.###.###/####-##", qry2.getString(7));
            }

            // Any exception reading column 8, for instance a query with fewer columns, falls back
            // to "." instead of aborting the whole certificate.
            try {
                if (qry2.getObject(8) != null) {//nao falha se a coluna for nula
                    atividade = qry2.getString(8);
                } else {
                    atividade = ".";
                }
            } catch (Exception e) {
                atividade = ".";
            }

            // Missing registration and certificate fields are sent as a single space rather than
            // null.
            String inscricao = " ", numero_empresa = " ", capital_social = " ", dt_vencimento = " ",
                    dt_fgts = " ", situacao_cadastral = " ",
                    dt_div_ativa_uniao = " ", dt_entidade_profissional = " ",
                    dt_inss = " ", dt_icms = " ", dt_div_ativa_munic = " ",
                    dtDebitosTrabalhistas = " ", dt_alvara_sanitario = " ";
            String obs = "";
            String dt_falencia = "";
            String dt_estadual = "";

            if (qry2.getString(9) != null) {
                inscricao = qry2.getString(9);
            }
            if (qry2.getString(10) != null) {
                numero_empresa = qry2.getString(10);
            }

            // getObject is tested instead of getDouble because JDBC getDouble returns 0 for SQL
            // NULL, which would format a zero instead of leaving the field blank.
            if (qry2.getObject(11) != null) {
                capital_social = Util.formatarDecimal("#,##0.00", qry2.getDouble(11));
            }
            // Columns 12 to 19 are dates converted by Util.parseSqlToBrDate; column 14 is the only
            // text field among them.
            if (qry2.getDate(12) != null) {
                dt_vencimento = Util.parseSqlToBrDate(qry2.getDate(12));
            }
            if (qry2.getDate(13) != null) {
                dt_fgts = Util.parseSqlToBrDate(qry2.getDate(13));
            }
            if (qry2.getString(14) != null) {
                situacao_cadastral = qry2.getString(14);
            }
            if (qry2.getDate(15) != null) {
                dt_div_ativa_uniao = Util.parseSqlToBrDate(qry2.getDate(15));
            }
            if (qry2.getDate(16) != null) {
                dt_entidade_profissional = Util.parseSqlToBrDate(qry2.getDate(16));
            }
            if (qry2.getDate(17) != null) {
                dt_inss = Util.parseSqlToBrDate(qry2.getDate(17));
            }
            if (qry2.getDate(18) != null) {
                dt_icms = Util.parseSqlToBrDate(qry2.getDate(18));
            }
            if (qry2.getDate(19) != null) {
                dt_div_ativa_munic = Util.parseSqlToBrDate(qry2.getDate(19));
            }
            // From here columns are looked up by label, so sql2 must expose DT_ALVARA_SANITARIO,
            // dt_certidao_falencia, dt_certidao_estadual, OBS and DT_DEBITOS_TRABALHISTAS.
            if (qry2.getDate("DT_ALVARA_SANITARIO") != null) {
                dt_alvara_sanitario = Util.parseSqlToBrDate(qry2.getDate("DT_ALVARA_SANITARIO"));
            }
            if (qry2.getDate("dt_certidao_falencia") != null) {
                dt_falencia = Util.parseSqlToBrDate(qry2.getDate("dt_certidao_falencia"));
            }
            if (qry2.getDate("dt_certidao_estadual") != null) {
                dt_estadual = Util.parseSqlToBrDate(qry2.getDate("dt_certidao_estadual"));
            }
            if (qry2.getString("OBS") != null) {
                obs = qry2.getString("OBS");
            }
            if (qry2.getString("DT_DEBITOS_TRABALHISTAS") != null) {
                dtDebitosTrabalhistas = Util.parseSqlToBrDate(qry2.getDate("DT_DEBITOS_TRABALHISTAS"));
            }


            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", empresa);
            // data is the city-and-date line built by formataData from the order's city.
            parametros.put("data", formataData(cidade));
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("ramo", atividade);
            parametros.put("endereco", endereco);
            // Read from column 3 of the first row, the same column getRelatorio uses for every
            // detail bean.
            parametros.put("id_fornecedor", qry2.getString(3));
            parametros.put("bairro_empresa", bairro);
            parametros.put("cidade_empresa", cidade_empresa);
            parametros.put("estado_empresa", estado);
            parametros.put("cnpj", cnpj);
            parametros.put("inscricao", inscricao);
            parametros.put("numero_empresa", numero_empresa);
            parametros.put("capital_social", capital_social);
            parametros.put("dt_vencimento", dt_vencimento);
            parametros.put("dt_fgts", dt_fgts);
            parametros.put("situacao_cadastral", situacao_cadastral);
            parametros.put("dt_div_ativa_uniao", dt_div_ativa_uniao);
            parametros.put("entidade_profissional", dt_entidade_profissional);
            parametros.put("dt_inss", dt_inss);
            parametros.put("dt_icms", dt_icms);
            parametros.put("dt_div_ativa_munic", dt_div_ativa_munic);
            parametros.put("dt_debitos_trabalhistas", dtDebitosTrabalhistas);
            parametros.put("dt_alvara_sanitario", dt_alvara_sanitario);
            parametros.put("dt_negativa_estadual", dt_estadual);
            parametros.put("dt_falencia_concordata", dt_falencia);
            parametros.put("obs", obs);
            // estado is the order's state; the supplier's state goes in estado_empresa.
            parametros.put("estado", estado_prefeitura);
            parametros.put("setor", setor);

            // Closing each Statement also closes its ResultSet; these lines run only when no
            // SQLException occurred.
            qry.getStatement().close();
            qry2.getStatement().close();

        } catch (java.sql.SQLException ex) {
            // The method declares no checked exceptions, so the trace is printed and the error
            // rethrown unchecked.
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Splits Global.getDate() on "/" as day/month/year and returns "cidade,  day  de  Month  de
     * year" with a Portuguese month name and doubled spaces. For a middle part "03", new Integer
     * gives 3 and mes becomes Março. A month outside 1 to 12 leaves mes empty, a non-numeric month
     * throws NumberFormatException, and fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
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
     * Builds the detail data source from a fresh run of sql2 on every call.
     */
    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(this.getRelatorio());
    }

    /**
     * Bean row read by JRBeanCollectionDataSource; its getter exposes the value to the template as
     * the field id_fornecedor.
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
