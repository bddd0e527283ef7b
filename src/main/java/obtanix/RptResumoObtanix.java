/*
 * Builds the summary report for one process. The bean rows list each item with its supplier and
 * unit price. The parameters carry the organ header, the process data, the estimated and awarded
 * totals and the distinct list of suppliers that quoted. The row query and the total query both
 * branch on the process's modality id: with 7 they read OBTANIX_PREGAO_NEGOCIACAO rows with STATUS
 * 3, otherwise OBTANIX_COTACAO rows with VENCEDOR 2. Process filters combine the chosen process's
 * id, modality and exercise with an organ id, and every query goes through the shared Acesso
 * connection.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptResumoObtanix extends ModeloAbstratoRelatorio
{
    /**
     * Connection used for every query of this report.
     */
    private final Acesso acesso;
    /**
     * Organ key used in the item, process and total filters; the header and supplier-list queries
     * use Global.Orgao.id instead.
     */
    private final String id_orgao;
    /**
     * Selected process that supplies the id, exercise, modality and display number used in filters
     * and parameters.
     */
    private final DlgBuscaProcesso.Processo processo;
    
    public RptResumoObtanix(Acesso acesso, String id_orgao, DlgBuscaProcesso.Processo processo) 
    {
        // Hands the compiled template path to the base report model; the first argument is passed
        // on as it stands.
        super(1, "/rpt/obtanix_resumo.jasper");
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.processo = processo;
    }
    
    /**
     * Returns one Tabela per process item in ORDEM order, paired with the supplier and unit price
     * picked for the modality; because the joins are inner joins, an item with no matching price
     * row does not appear.
     */
    private List getRelatorio()
    {
        try
        {
            List lista = new ArrayList();
            
            // The price column is named VALOR_UNITARIO in both branches, so the reading loop uses
            // one name whatever the modality; the supplier join reuses the same N or C alias and
            // matches on both supplier id and organ id.
            String sql = new StringBuilder()
                    .append("SELECT I.ORDEM, I.ID_MATERIAL, I.DESCRICAO, F.ID_FORNECEDOR, F.NOME, ")
                    .append((processo.getId_modalidade() == 7 ? "N.VALOR_UNITARIO" : "C.VL_UNITARIO AS VALOR_UNITARIO")).append("\n")
                    .append("FROM OBTANIX_PROCESSO P \n")
                    .append("    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO = P.ID_PROCESSO \n")
                    .append("        AND I.ID_ORGAO = P.ID_ORGAO \n")
                    .append("        AND I.ID_EXERCICIO = P.ID_EXERCICIO \n")
                    .append("        AND I.ID_MODALIDADE = P.ID_MODALIDADE \n")
                    .append((processo.getId_modalidade() == 7 ? "    INNER JOIN OBTANIX_PREGAO_NEGOCIACAO N ON N.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n        AND N.STATUS = 3 \n" : "    INNER JOIN OBTANIX_COTACAO C ON C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM"
                        + "        AND C.VENCEDOR = 2 \n"))
                    .append("    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = ").append((processo.getId_modalidade() == 7 ? "N." : "C.")).append("ID_FORNECEDOR \n")
                    .append("        AND F.ID_ORGAO = ").append((processo.getId_modalidade() == 7 ? "N." : "C.")).append("ID_ORGAO \n")
                    .append("WHERE P.ID_PROCESSO = ").append(Util.quotarStr(processo.getId_processo())).append("\n")
                    .append("    AND P.ID_ORGAO = ").append(Util.quotarStr(id_orgao)).append("\n")
                    .append("    AND P.ID_EXERCICIO = ").append(processo.getId_exercicio()).append("\n")
                    .append("    AND P.ID_MODALIDADE = ").append(processo.getId_modalidade()).append("\n")
                    .append("ORDER BY I.ORDEM")
                    .toString();
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while(qry.next())
            {
                Tabela tab = new Tabela();

                // Label is "ORDEM - masked material - DESCRICAO"; when ID_MATERIAL is null the
                // middle part and its separator are dropped, e.g. order 3 with no material and
                // description "Paper" gives "3 - Paper".
                tab.setItem(qry.getInt("ORDEM") + " - " + (qry.getString("ID_MATERIAL") != null
                        ? Util.mascarar("###.####", qry.getString("ID_MATERIAL")) + " - "
                        : "") + qry.getString("DESCRICAO"));
                // Supplier label as "id - name", e.g. supplier 12 named "Alfa" gives "12 - Alfa".
                tab.setFornecedor(qry.getInt("ID_FORNECEDOR") + " - " + qry.getString("NOME"));

                tab.setValor(qry.getDouble("VALOR_UNITARIO"));
                
                lista.add(tab);
            }
            
            // With no rows, one bean with blank item and supplier and a zero value is added, so
            // the bean data source always holds at least one record.
            if(lista.isEmpty())
            {
                Tabela t = new Tabela();
                t.setFornecedor("");
                t.setItem("");
                lista.add(t);
            }
            
            return lista;        
        }
        
        catch(Exception ex)
        {
            // Checked query errors are wrapped unchecked with the cause kept, so obterFonteDados
            // callers see a RuntimeException.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Fills the template parameters from three lookups in turn: the organ header, the process with
     * its totals, and the suppliers that quoted.
     */
    protected void parametrosRelatorio(Map parametros)
    {
        // A no-argument ImageIcon has a null image, so "logo" stays null when the organ has no
        // stored crest.
        ImageIcon brasao = new ImageIcon();
        
        //CARREGA DADOS DO ORGAO
        String sql = "SELECT NOME, BRASAO, ESTADO\nFROM CONTABIL_ORGAO \nWHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Only the first row is read; the organ id is expected to match a single row.
        qry.next();
        String orgao = qry.getString(1);
        byte[] brasao_bytes = qry.getBytes(2);
        String estado = qry.getString(3);
        
        
        // The stored bytes are turned into an AWT image only when present.
        if(brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        parametros.put("orgao",orgao);
        parametros.put("logo",brasao.getImage());
        parametros.put("estado", estado);
        parametros.put("setor", "DIVISÃO DE LICITAÇÕES E COMPRAS");
        parametros.put("processo",processo.getProcesso());
        // Process id shown through the ####/#### mask.
        parametros.put("idProcesso", Util.mascarar("####/####",processo.getId_processo()));
        // Modality name looked up by id; empty string when none matches.
        parametros.put("modalidade", getModalidade(processo.getId_modalidade()));
  
        sql = new StringBuilder()
                .append("SELECT DT_HOMOLOGACAO, VL_ESTIMADO, OBJETO \nFROM OBTANIX_PROCESSO \nWHERE ID_PROCESSO = ").append(Util.quotarStr(processo.getId_processo())).append("\n")
                .append("    AND ID_ORGAO = ").append(Util.quotarStr(id_orgao)).append("\n")
                .append("    AND ID_MODALIDADE = ").append(processo.getId_modalidade()).append("\n")
                .append("    AND ID_EXERCICIO = ").append(processo.getId_exercicio())
                .toString();
        qry = acesso.newQuery(sql);
        
        // dtHomologacao, vlEstimado, objeto and vlLicitado are put only when the process row
        // exists; otherwise those keys are absent.
        if(qry.next())
        {
            // A null homologation date becomes an empty string rather than null.
            parametros.put("dtHomologacao", qry.getDate("DT_HOMOLOGACAO") != null ? Util.parseSqlToBrDate(qry.getDate("DT_HOMOLOGACAO")):"");
            parametros.put("vlEstimado", qry.getDouble("VL_ESTIMADO"));
            parametros.put("objeto", qry.getString("OBJETO"));
            
            // vlLicitado is the sum of quantity times winning unit price over the process items.
            // For modality 7 the price comes from negotiation rows with status 3 that also have a
            // quote by the same supplier and organ; otherwise it comes from quotes with VENCEDOR
            // 2. Example: 10 units at 2.50 and 4 units at 5.00 give 25 + 20 = 45.
            if(processo.getId_modalidade() == 7)
                sql = new StringBuilder()
                        .append("select sum(lpi.quantidade * lpn.valor_unitario) \nfrom obtanix_pregao_negociacao lpn \n")
                        .append("    inner join obtanix_processo_item lpi on lpn.id_processo_item = lpi.id_processo_item \n")
                        .append("    inner join fornecedor f on lpn.id_fornecedor = f.id_fornecedor \n")
                        .append("        and lpn.id_orgao = f.id_orgao \n")
                        .append("    inner join obtanix_cotacao lc on lc.id_processo_item = lpi.id_processo_item \n")
                        .append("        and lc.id_fornecedor = lpn.id_fornecedor \n")
                        .append("        and lc.id_orgao = lpn.id_orgao \n")
                        .append("where lpi.id_processo = ").append(Util.quotarStr(processo.getId_processo())).append("\n")
                        .append("    and lpi.id_modalidade = ").append(processo.getId_modalidade()).append("\n")
                        .append("    and lpi.id_exercicio = ").append(processo.getId_exercicio()).append("\n")
                        .append("    and lpi.id_orgao = ").append(Util.quotarStr(id_orgao)).append("\n")
                        .append("    and lpn.status = 3 ")
                        .toString();

            else
                sql = new StringBuilder()
                        .append("select SUM(C.VL_UNITARIO * I.QUANTIDADE) \nfrom OBTANIX_COTACAO C\n")
                        .append("    inner join OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO = C.ID_PROCESSO \n")
                        .append("        and I.ID_MODALIDADE = C.ID_MODALIDADE \n")
                        .append("        and I.ID_ORGAO = C.ID_ORGAO \n")
                        .append("        and I.ID_EXERCICIO = C.ID_EXERCICIO \n")
                        .append("        and I.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM \n")
                        .append("where C.ID_PROCESSO = ").append(Util.quotarStr(processo.getId_processo())).append("\n")
                        .append("    and C.ID_MODALIDADE = ").append(processo.getId_modalidade()).append("\n")
                        .append("    and C.ID_ORGAO = ").append(Util.quotarStr(id_orgao)).append("\n")
                        .append("    and C.ID_EXERCICIO = ").append(processo.getId_exercicio()).append("\n")
                        .append("    and C.vencedor = 2")
                        .toString();
                
            qry = acesso.newQuery(sql);
            
            // The aggregate query yields a single row, whose first column becomes vlLicitado.
            if(qry.next())
                parametros.put("vlLicitado", qry.getDouble(1));
         }
        
        
        // Distinct supplier names with a quote in this process, alphabetical, each wrapped in a
        // Proponente bean.
        List lista_prop = new ArrayList();
        
        String sql_representantes = new StringBuilder()
                .append("select distinct f.nome \nfrom fornecedor f \n")
                .append("    inner join obtanix_cotacao lc on f.id_fornecedor = lc.id_fornecedor \n")
                .append("        and f.id_orgao = lc.id_orgao \n")
                .append("where lc.id_processo = ").append(Util.quotarStr(processo.getId_processo())).append("\n")
                .append("    and lc.id_modalidade = ").append(processo.getId_modalidade()).append("\n")
                .append("    and lc.id_exercicio = ").append(processo.getId_exercicio()).append("\n")
                .append("    and lc.id_orgao = ").append(Util.quotarStr(Global.Orgao.id))
                .append("order by f.nome")
                .toString();
        
        qry = acesso.newQuery(sql_representantes);
        
        
        while(qry.next())
        {
            Proponente prop = new Proponente();
            prop.setProponentes(qry.getString(1));
            lista_prop.add(prop);
        }
        
        // Passed as a data source parameter so the template can iterate the supplier names apart
        // from the main rows.
        JRBeanCollectionDataSource bcd1 = new JRBeanCollectionDataSource(lista_prop);
        parametros.put("lista_prop",bcd1);   
        
    }
    
    /**
     * Returns the modality NOME for the id, or "" when no row matches; only the first column of
     * the first row is used.
     */
    private String getModalidade(int id_modalidade)
    {   
        
        String sql_ = "SELECT NOME \nFROM OBTANIX_MODALIDADE L \nWHERE ID_MODALIDADE = "+id_modalidade;
        Vector v = acesso.getMatrizPura(sql_);
        return v.isEmpty()?"":Util.extrairStr(((Object[])v.get(0))[0]);
        
    }
    
    /**
     * Main data source made of the Tabela beans from getRelatorio; Jasper reads item, fornecedor
     * and valor through their getters.
     */
    protected JRDataSource obterFonteDados()
    {
        return new JRBeanCollectionDataSource(getRelatorio());
    }
    
    /**
     * Row bean of the main report; the getter names must match the template's field names because
     * the bean data source maps fields by property.
     */
    public class Tabela
    {
        private String item;
        private String fornecedor;
        private double valor;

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

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }
    
    
    /**
     * Bean holding one supplier name for the lista_prop data source.
     */
    public class Proponente
    {
        private String proponentes;

        public String getProponentes() {
            return proponentes;
        }

        public void setProponentes(String proponentes) {
            this.proponentes = proponentes;
        }

 
}}
