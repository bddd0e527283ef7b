/*
 * Builds the rows and parameters for a report of material lines per ata and supplier, on top of
 * ModeloAbstratoRelatorio. obterFonteDados runs the given SQL through getRelatorio. getRelatorio
 * turns each row into a Tabela bean, keeps a running remaining balance per material and ata, and
 * uses getDescricaoMaterial when a description is missing. parametrosRelatorio separately loads
 * the organ's name, state and crest plus three param_vet entries. Vencedor and Proponente are
 * one-field beans.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptAtaRegistro extends ModeloAbstratoRelatorio
{

    /**
     * Taken from acesso in the constructor; parametrosRelatorio opens its statement directly on
     * it.
     */
    private Connection transacao;
    /**
     * Main row query; getRelatorio reads columns both by name (ID_MATERIAL, ID_ATAREGISTRO,
     * INICIO, TERMINO, UNIDADE, VALOR) and by position (3, 7, 8, 9, 11), so its column order
     * matters.
     */
    private String sql = "";
    private String[] param_vet;
    private Acesso acesso;
    /**
     * Must end in a condition that "AND ORDEM = n" can be appended to.
     */
    private String sqlDescricao;

    public RptAtaRegistro(Acesso acesso, String sql, String[] param_vet, String sqlDescricao, String relatorio)
    {
        super(1, relatorio);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.sqlDescricao = sqlDescricao;
        this.param_vet = param_vet;
    }

    /**
     * Only consecutive rows are compared, so rows must arrive grouped by ata and material for the
     * balance carry-over to apply. Any exception is rethrown wrapped in RuntimeException.
     */
    private List getRelatorio()
    {
        try
        {
            List lista = new ArrayList();
            EddyDataSource.Query qry = acesso.newQuery(sql);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String ata_anterior = "";
            String material_anterior = "";
            // The amount by which the previous row's balance went below zero; it is taken off the
            // next row of the same material and ata.
            double qtd_subtrair_proximo = 0;
            // A 1-based row counter, used as ORDEM when a row has no description.
            int cont = 0;

            while (qry.next())
            {
                cont++;

                double quantidade_material = qry.getDouble(9);
                double saldo = 0;

                // Example: the first row of a pair has quantity 100 and column 11 at 130, giving
                // -30, so its balance is 0 and 30 is carried. A following row of the same pair
                // with quantity 50 then gets 50 - 30 = 20, and the carry resets to 0.
                if (material_anterior.equals(qry.getString("ID_MATERIAL")) && ata_anterior.equals(qry.getString("ID_ATAREGISTRO")))
                {
                    saldo = quantidade_material;

                    if (qtd_subtrair_proximo > 0)
                    {
                        saldo -= qtd_subtrair_proximo;
                    }
                }
                else
                {
                    // A new pair starts from its own quantity minus column 11, ignoring any carry
                    // left from the previous pair.
                    saldo = quantidade_material - qry.getDouble(11);
                }

                if (saldo < 0)
                {
                    qtd_subtrair_proximo = saldo * -1;
                    saldo = 0;
                }
                else
                {
                    qtd_subtrair_proximo = 0;
                }

                Tabela tab = new Tabela();

                if (qry.getObject("ID_ATAREGISTRO") != null)
                {
                    tab.setAta(Util.mascarar("####/####", qry.getString("ID_ATAREGISTRO")));
                }

                if (qry.getObject("ID_MATERIAL") != null)
                {
                    tab.setCodMaterial(Util.mascarar("###.####", qry.getString("ID_MATERIAL")));
                }

                if (qry.getDate("INICIO") != null)
                {
                    tab.setDtInicio(sdf.format(qry.getDate("INICIO")));
                }
                if (qry.getDate("TERMINO") != null)
                {
                    tab.setDtTermino(sdf.format(qry.getDate("TERMINO")));
                }
                tab.setFornecedor(qry.getString(3));

                // Column 7 holds the description; when it is null or empty, the description is
                // looked up by row position.
                if (qry.getString(7) != null && !qry.getString(7).equals(""))
                {
                    tab.setMaterial(qry.getString(7));
                }
                else
                {
                    tab.setMaterial(getDescricaoMaterial(cont));
                }
                tab.setMarca(qry.getString(8));

                tab.setQtdInicial(qry.getDouble(9));
                tab.setUnidade(qry.getString("UNIDADE"));
                tab.setVl_unitario(qry.getDouble("VALOR"));

                tab.setSaldoAtual(saldo);

                // Saved after the row so the next pass can tell whether it continues the same
                // pair.
                material_anterior = qry.getString("ID_MATERIAL");
                ata_anterior = qry.getString("ID_ATAREGISTRO");

                lista.add(tab);
            }
            // An empty result still yields one blank bean, so the report has a row to fill.
            if (lista.isEmpty())
            {
                Tabela tab = new Tabela();
                lista.add(tab);
            }
            return lista;
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the first column of the first row whose ORDEM equals ordem, or an empty string when
     * there is no row or the query fails; the statement and result set are closed in finally.
     */
    private String getDescricaoMaterial(int ordem)
    {
        String descricao = "";
        ResultSet rs = null;
        try
        {
            rs = acesso.createStatement().executeQuery(sqlDescricao + "\nAND ORDEM = " + ordem);
            if (rs.next())
            {
                descricao = rs.getString(1);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.getStatement().close();
                    rs.close();
                }
                catch (SQLException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return descricao;
    }

    /**
     * Only the first organ row is read; a missing row raises SQLException, which is rethrown as
     * RuntimeException. param_vet must hold at least three entries.
     */
    protected void parametrosRelatorio(Map parametros)
    {
        try
        {
            ResultSet qry;
            String estado = null;
            String orgao = null;
            ImageIcon brasao = new ImageIcon();

            // obtém dados do orgão
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            byte[] brasao_bytes = null;

            qry = transacao.createStatement().executeQuery(sql);

            qry.next();

            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);

            qry.getStatement().close();
            qry.close();

            // Without crest bytes, logo gets the image of an empty icon.
            if (brasao_bytes != null)
            {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            //setando parametros
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("processo", param_vet[0]);
            parametros.put("numero", param_vet[1]);
            parametros.put("modalidade", param_vet[2]);

        }
        catch (SQLException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    protected JRDataSource obterFonteDados()
    {
        // Each call runs the main query again and rebuilds the bean list.
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * One report row; JRBeanCollectionDataSource reads its fields through the getters by property
     * name, and dates and codes are stored already formatted as strings.
     */
    public class Tabela
    {

        private String ata;
        private String fornecedor;
        private String dtInicio;
        private String dtTermino;
        private String codMaterial;
        private String material;
        private String marca;
        private Double qtdInicial;
        private String unidade;
        private Double saldoAtual;
        private Double vl_unitario;

        public String getAta()
        {
            return ata;
        }

        public void setAta(String ata)
        {
            this.ata = ata;
        }

        public String getFornecedor()
        {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor)
        {
            this.fornecedor = fornecedor;
        }

        public String getDtInicio()
        {
            return dtInicio;
        }

        public void setDtInicio(String dtInicio)
        {
            this.dtInicio = dtInicio;
        }

        public String getDtTermino()
        {
            return dtTermino;
        }

        public void setDtTermino(String dtTermino)
        {
            this.dtTermino = dtTermino;
        }

        public String getCodMaterial()
        {
            return codMaterial;
        }

        public void setCodMaterial(String codMaterial)
        {
            this.codMaterial = codMaterial;
        }

        public String getMaterial()
        {
            return material;
        }

        public void setMaterial(String material)
        {
            this.material = material;
        }

        public Double getQtdInicial()
        {
            return qtdInicial;
        }

        public void setQtdInicial(Double qtdInicial)
        {
            this.qtdInicial = qtdInicial;
        }

        public String getUnidade()
        {
            return unidade;
        }

        public void setUnidade(String unidade)
        {
            this.unidade = unidade;
        }

        public Double getSaldoAtual()
        {
            return saldoAtual;
        }

        public void setSaldoAtual(Double saldoAtual)
        {
            this.saldoAtual = saldoAtual;
        }

        public Double getVl_unitario()
        {
            return vl_unitario;
        }

        public void setVl_unitario(Double vl_unitario)
        {
            this.vl_unitario = vl_unitario;
        }

        public String getMarca()
        {
            return marca;
        }

        public void setMarca(String marca)
        {
            this.marca = marca;
        }
    }

    /**
     * One-field bean holding the vencedores text, with a getter and a setter.
     */
    public class Vencedor
    {

        private String vencedores;

        public String getVencedores()
        {
            return vencedores;
        }

        public void setVencedores(String vencedores)
        {
            this.vencedores = vencedores;
        }
    }

    /**
     * One-field bean holding the proponentes text, with a getter and a setter.
     */
    public class Proponente
    {

        private String proponentes;

        public String getProponentes()
        {
            return proponentes;
        }

        public void setProponentes(String proponentes)
        {
            this.proponentes = proponentes;
        }
    }
}
