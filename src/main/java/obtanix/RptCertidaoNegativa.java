/*
 * Produces a single-supplier certificate whose content is carried entirely in report parameters;
 * the data source is one empty bean, so the detail band prints once. parametrosRelatorio runs
 * three queries in turn: the current body's name, crest and state; the supplier's id, name and
 * document number; and the supplier's document dates. Each non-null date becomes a status text
 * through getStatus, which compares it with today.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptCertidaoNegativa extends ModeloAbstratoRelatorio {

    private final Acesso acesso;
    private final int id_fornecedor;

    /**
     * The id is combined with the current body id in both supplier queries.
     */
    public RptCertidaoNegativa(Acesso acesso, final int id_fornecedor) {
        super(1, "/rpt/certidao_negativa.jasper");
        this.acesso = acesso;
        this.id_fornecedor = id_fornecedor;
    }

    private List getRelatorio() {

        List lista = new ArrayList();
        // One empty bean gives the report exactly one row to render.
        lista.add(new Tabela());
        
        return lista;
    }

    protected void parametrosRelatorio(Map parametros) {

        ImageIcon brasao = new ImageIcon();

        String sql_parametros = "SELECT NOME, BRASAO, ESTADO\n"
            + "FROM CONTABIL_ORGAO \n"
            + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry = acesso.newQuery(sql_parametros);
        // Reads only the first row for the current body id.
        qry.next();
        
        String orgao = qry.getString(1);
        byte[] brasao_bytes = qry.getBytes(2);
        String estado = qry.getString(3);

        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("estado", estado);
        parametros.put("setor", "Divisão de Licitações e Compras");
        
        String sql = "SELECT ID_FORNECEDOR, NOME, CPF_CNPJ \n"
            + "FROM FORNECEDOR \n"
            + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "    AND ID_FORNECEDOR = " + id_fornecedor;
        qry = acesso.newQuery(sql);
        
        // If the supplier is not found, an error message is shown, but the method continues: these
        // three parameters stay unset and the dates query still runs.
        if (qry.next()) {
            parametros.put("id_fornecedor", qry.getInt("ID_FORNECEDOR"));
            parametros.put("nome", qry.getString("NOME").trim());
            // The trimmed document length picks the mask: 11 characters use the CPF mask
            // "###.###.###-##", and any other length uses the CNPJ mask "##.###.###/####-##".
            parametros.put("cpfCnpj", Util.mascarar(
                qry.getString("CPF_CNPJ").trim().length() == 11 ? "###.###.###-##" : "##.###.###/####-##", 
                qry.getString("CPF_CNPJ").trim()));
        } else {
            Util.mensagemErro("Erro ao buscar dados do fornecedor");
        }

        sql = "SELECT *"
            + "FROM OBTANIX_DADOS_FORNECEDOR \n"
            + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "    AND ID_FORNECEDOR = " + this.id_fornecedor;
        
        qry = acesso.newQuery(sql);
        
        // With no row, every status parameter stays unset.
        if (qry.next()) {
            
            // Every date column follows the same rule: null gives "Não informado", and otherwise
            // the getStatus text, such as the formatted date followed by " - prazo vencido".
            parametros.put("certificado", qry.getDate("DT_VENCIMENTO")!= null ? getStatus(qry.getDate("DT_VENCIMENTO")) : "Não informado");
            parametros.put("fgts", qry.getDate("DT_FGTS")!= null ? getStatus(qry.getDate("DT_FGTS")) : "Não informado");
            parametros.put("inss", qry.getDate("DT_INSS")!= null ? getStatus(qry.getDate("DT_INSS")) : "Não informado");
            parametros.put("irrf", qry.getDate("DT_IRRF")!= null ? getStatus(qry.getDate("DT_IRRF")) : "Não informado");
            parametros.put("entProfissional", qry.getDate("DT_ENTIDADE_PROFISSIONAL")!= null ? getStatus(qry.getDate("DT_ENTIDADE_PROFISSIONAL")) : "Não informado");
            parametros.put("alvara", qry.getDate("DT_ALVARA_SANITARIO")!= null ? getStatus(qry.getDate("DT_ALVARA_SANITARIO")) : "Não informado");
            parametros.put("contratoSocial", qry.getDate("DT_CONTRATO_SOCIAL")!= null ? getStatus(qry.getDate("DT_CONTRATO_SOCIAL")) : "Não informado");         
            parametros.put("balanco", qry.getDate("BALANCO_ULTIMO_EXERCICIO")!= null ? getStatus(qry.getDate("BALANCO_ULTIMO_EXERCICIO")) : "Não informado");
            parametros.put("certidaoConjunta", qry.getDate("DT_DIV_ATIVA_UNIAO")!= null ? getStatus(qry.getDate("DT_DIV_ATIVA_UNIAO")) : "Não informado");
            parametros.put("divida", qry.getDate("DT_DIV_ATIVA_MUNIC")!= null ? getStatus(qry.getDate("DT_DIV_ATIVA_MUNIC")) : "Não informado");
            parametros.put("icms", qry.getDate("DT_ICMS")!= null ? getStatus(qry.getDate("DT_ICMS")) : "Não informado");
            parametros.put("certidaoNegativaDebito", qry.getDate("DT_DEBITOS_TRABALHISTAS")!= null ? getStatus(qry.getDate("DT_DEBITOS_TRABALHISTAS")) : "Não informado");         
            parametros.put("certidaoNegativaFalencia", qry.getDate("DT_CERTIDAO_FALENCIA")!= null ? getStatus(qry.getDate("DT_CERTIDAO_FALENCIA")) : "Não informado");         
            parametros.put("certidaoNegativaEstadual", qry.getDate("DT_CERTIDAO_ESTADUAL")!= null ? getStatus(qry.getDate("DT_CERTIDAO_ESTADUAL")) : "Não informado");         
            parametros.put("certidaoNegativaMunicipal", qry.getDate("DT_CERTIDAO_MUNICIPAL")!= null ? getStatus(qry.getDate("DT_CERTIDAO_MUNICIPAL")) : "Não informado");         
        }
    }
    
    /**
     * Zeroes hours, minutes and seconds on today's date and also on the passed Date object itself,
     * then decides by day. If the formatted day strings are equal, the document expires today.
     * Otherwise a today later than the date means expired, and an earlier one means still to
     * expire. The string check comes first because milliseconds are not cleared, so two times on
     * the same day can still differ in compareTo.
     */
    private String getStatus(final java.util.Date data) {
        
        java.util.Date data_atual = new java.util.Date();
        data_atual.setHours(0);
        data_atual.setMinutes(0);
        data_atual.setSeconds(0);

        data.setHours(0);
        data.setMinutes(0);
        data.setSeconds(0);
        
        if (Util.parseSqlToBrDate(data).equals(Util.parseSqlToBrDate(data_atual))) {
            return Util.parseSqlToBrDate(data) + " - vence na data atual";
        } 
        
        if (data_atual.compareTo(data) > 0) {
        
            return Util.parseSqlToBrDate(data) + " - prazo vencido";
        } 
        
        if (data_atual.compareTo(data) < 0 ) {
            return Util.parseSqlToBrDate(data) + " - à vencer";
        }

        // Reached only when compareTo returns zero, a case the day check above already covers.
        return Util.parseSqlToBrDate(data) + " - vence na data atual";
    }       

    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Has no properties; it exists only to give the report a row.
     */
    public class Tabela {
    }
}
