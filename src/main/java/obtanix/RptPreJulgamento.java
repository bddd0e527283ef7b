/*
 * Builds the row list and header values for a Jasper report of quoted prices per bid item. The
 * caller supplies two queries (sql, sql2) plus header values. getRelatorio runs those two queries,
 * then two fixed queries on obtanix_cotacao, and turns each result row into a Tabela bean, all on
 * the one shared connection. Rows are appended in a fixed order: quoted items, items without
 * proposals, items without a winner, tied items. obterFonteDados hands that list to
 * JRBeanCollectionDataSource, and parametrosRelatorio fills the header map from CONTABIL_ORGAO,
 * param_vet and data.
 */
package obtanix;

import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptPreJulgamento extends ModeloAbstratoRelatorio{
	
	private Connection transacao;
	
	private String empresa;
	private String endereco;
	private String numero;
	private String estado;
	private String cnpj;
	private String atividade;
	/**
	 * Header values read by parametrosRelatorio: index 0 becomes "processo", 1 becomes
	 * "modalidade" and 2 becomes "id_processo", so the array needs at least three entries.
	 */
	private String[] param_vet;
	private String sql="";
	private String sql2="";
	private String id_processo="";
	private String data = "";
	private int id_modalidade;
	/**
	 * When true, getRelatorio also reads column 7 of sql into each row's rcms. It defaults to
	 * false.
	 */
	private boolean rcms_relat = false;
	
	
	/**
	 * The base class gets relatorio as the compiled report to fill. id_processo and id_modalidade
	 * filter the two fixed cotacao queries in getRelatorio.
	 */
	public RptPreJulgamento(Connection transacao, boolean visualizar,  String sql, String sql2, String[] param_vet, String relatorio,String id_processo, int id_modalidade, String data) {
		super(1, relatorio);
		
		this.transacao = transacao;		
		this.param_vet = param_vet;
		this.sql = sql;
		this.sql2 = sql2;
		this.data = data;
		this.id_processo=id_processo;
		this.id_modalidade = id_modalidade;
	}
	
	/**
	 * Builds rows from four queries, in order, all on the shared connection. Any SQLException is
	 * rethrown unchecked, so the report fill stops instead of printing partial data.
	 */
	private java.util.List getRelatorio(){

		try{
			List lista = new ArrayList();

			Tabela tab;

			// sql must return 1 quantity, 2 item text, 3 supplier name, 4 supplier id, 5 unit
			// price, 6 item order number, plus 7 when rcms_relat is set.
			ResultSet qry = transacao.createStatement().executeQuery(this.sql);
			System.out.println(this.sql);
			while(qry.next()){	
				tab = new Tabela();
				tab.setQuantidade(qry.getDouble(1));				
				// Description is "order - text"; order 3 with text "Papel A4" gives "3 - Papel
				// A4".
				tab.setDescricao(qry.getInt(6)+" - "+qry.getString(2));
				tab.setDescricao_fornecedor(qry.getString(3));
				tab.setId_fornecedor(qry.getInt(4));
				tab.setP_unitario(qry.getDouble(5));
				// Total is unit price times quantity with no rounding, e.g. 2.5 * 4 = 10.0.
				tab.setP_total(qry.getDouble(5)*qry.getDouble(1));
				
				if(rcms_relat){
					tab.setRcms(qry.getInt(7));
				}
				
				
				
				lista.add(tab);
				super.incrementarProgresso();
			}
			
			// The statement is fetched before closing the result set because getStatement on a
			// closed ResultSet throws SQLException.
			qry.getStatement().close();
			qry.close();
			
			System.out.println(this.sql2);
			// sql2 must return 1 quantity, 2 item text, 3 order. These rows get supplier id -2 and
			// zero prices, which sets them apart from real supplier ids.
			qry = transacao.createStatement().executeQuery(this.sql2);
			
			while(qry.next()){	
				tab = new Tabela();
				tab.setQuantidade(qry.getDouble(1));				
				tab.setDescricao(qry.getInt(3)+" - "+qry.getString(2));
				tab.setDescricao_fornecedor("Itens sem Proposta");
				tab.setId_fornecedor(-2);
				tab.setP_unitario(0.00);
				tab.setP_total(0.00);
				lista.add(tab);
				super.incrementarProgresso();
			}
			qry.getStatement().close();
			qry.close();
			
			
			// itens com mais de uma cotação marcada como vencedor = 1
			String sql3 = " select lc.id_PROCESSO_ITEM, LC.VENCEDOR," +
								" lpi.ordem from obtanix_cotacao lc " +
								" LEFT join obtanix_processo_item lpi on lpi.id_processo_item = lc.id_processo_item " +
								" where lc.id_processo="+Util.quotarStr(this.id_processo)+
								" and lc.id_modalidade="+this.id_modalidade+" and lc.id_exercicio="+Global.exercicio+
								" and lc.id_orgao="+Util.quotarStr(Global.Orgao.id)+
								" and lc.vl_unitario IS NOT NULL  and lc.vl_unitario <> 0 "+
								" group by 1,2,3 "+
								" having count(lpi.ordem) > 1 and lc.vencedor = 1";
			// sql3 keeps items of this process, modality, exercise and organ with a nonzero unit
			// price, grouped by item, vencedor and order. It returns groups with more than one
			// quote whose vencedor is 1.
			System.out.println(sql3);
			qry = transacao.createStatement().executeQuery(sql3);
			
			while(qry.next()){	
				
				String loc_item = " select distinct lpi.quantidade, lpi.descricao, lpi.ordem   from obtanix_cotacao lc " +
						" inner join obtanix_processo_item lpi on  lc.id_processo_item=lpi.id_processo_item inner join fornecedor f on  " +
						"(lc.id_fornecedor = f.id_fornecedor and lc.id_orgao=f.id_orgao) where lc.vencedor = 2 and lc.id_processo_item="+qry.getInt(1);
				
				// Each candidate item is checked for any quote with vencedor 2. A row here means
				// the item has such a quote and it is left out of this section.
				ResultSet qry_loc_item = transacao.createStatement().executeQuery(loc_item);
				
				// só entra no relatório se o item não tiver nenhum vencedor
				if(!qry_loc_item.next()){
				
				
				
					// Lists the item's distinct quantity, text and order over all its quotes. Each
					// result becomes a row with supplier id -3 and zero prices.
					String item = " select distinct lpi.quantidade, lpi.descricao, lpi.ordem   from obtanix_cotacao lc " +
							" inner join obtanix_processo_item lpi on  lc.id_processo_item=lpi.id_processo_item inner join fornecedor f on  " +
							"(lc.id_fornecedor = f.id_fornecedor and lc.id_orgao=f.id_orgao) where lc.id_processo_item="+qry.getInt(1);
					
					// Nested queries use their own Statement, so the outer qry stays open while
					// they run.
					ResultSet qry_item = transacao.createStatement().executeQuery(item);
					
					while(qry_item.next()){
						tab = new Tabela();
													
						tab.setQuantidade(qry_item.getDouble(1));				
						tab.setDescricao(qry_item.getInt(3)+" - "+qry_item.getString(2));
						tab.setDescricao_fornecedor("Itens sem vencedores");
						tab.setId_fornecedor(-3);
						tab.setP_unitario(0.00);
						tab.setP_total(0.00);
												
						lista.add(tab);
						super.incrementarProgresso();
					}
					qry_item.getStatement().close();
					qry_item.close();
				}
				// Closed on both paths, whether or not the item produced rows.
				qry_loc_item.getStatement().close();
				qry_loc_item.close();
			}
			
			qry.getStatement().close();
			qry.close();
			
			
			// itens com mais de uma cotação vencedora (empate)
			String sql4 = " select lc.id_PROCESSO_ITEM, LC.VENCEDOR," +
			" lpi.ordem from obtanix_cotacao lc " +
			" LEFT join obtanix_processo_item lpi on lpi.id_processo_item = lc.id_processo_item " +
			" where lc.id_processo="+Util.quotarStr(this.id_processo)+
			" and lc.id_modalidade="+this.id_modalidade+" and lc.id_exercicio="+Global.exercicio+
			" and lc.id_orgao="+Util.quotarStr(Global.Orgao.id)+
			" and lc.vl_unitario IS NOT NULL  and lc.vl_unitario <> 0 "+
			" group by 1,2,3 "+
			" having count(lpi.ordem) > 1 and lc.vencedor = 2";
			System.out.println(sql4);
			// sql4 uses the same filters as sql3 but keeps groups with vencedor 2. Each vencedor 2
			// quote of such an item becomes a row with its real supplier, price and price times
			// quantity, labelled "Itens empatados".
			qry = transacao.createStatement().executeQuery(sql4);
			
			while(qry.next()){	
			
			
				String item = " select lpi.quantidade, lpi.descricao, f.nome, lc.id_fornecedor, lc.vl_unitario, lpi.ordem   from obtanix_cotacao lc " +
				" inner join obtanix_processo_item lpi on  lc.id_processo_item=lpi.id_processo_item inner join fornecedor f on  " +
				"(lc.id_fornecedor = f.id_fornecedor and lc.id_orgao=f.id_orgao) where lc.vencedor = 2 and lc.id_processo_item="+qry.getInt(1);
				
			ResultSet qry_item = transacao.createStatement().executeQuery(item);
			
			while(qry_item.next()){	
				tab = new Tabela();
			
				tab.setQuantidade(qry_item.getDouble(1));				
				tab.setDescricao(qry_item.getInt(6)+" - "+qry_item.getString(2));
				tab.setDescricao_fornecedor("Itens empatados - "+qry_item.getString(3));
				tab.setId_fornecedor(qry_item.getInt(4));
				tab.setP_unitario(qry_item.getDouble(5));
				tab.setP_total(qry_item.getDouble(5)*qry_item.getDouble(1));
				
				lista.add(tab);
				super.incrementarProgresso();
			}
			qry_item.getStatement().close();
			qry_item.close();
			}
			qry.getStatement().close();
			qry.close();
			
		// Empty when all four queries return nothing.
		return lista;
	
		}
		catch(SQLException ex){
			throw new RuntimeException(ex);
		}
		
	}
	
	/**
	 * Assumes CONTABIL_ORGAO holds a row for Global.Orgao.id, since the result of next() is not
	 * tested before reading it.
	 */
	protected void parametrosRelatorio(Map parametros) {

		try{
			List dtlis = new ArrayList();
			String orgao = null;
			String setor = null, estado  = null, cidade = null, endereco = null;
			ImageIcon brasao = new ImageIcon();
			
			String sql="SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id); 
			
			byte[] brasao_bytes = null;
			ResultSet qry=transacao.createStatement().executeQuery(sql);	
   			
			qry.next();			
				orgao = qry.getString(1);
				brasao_bytes = qry.getBytes(2);
				cidade = qry.getString(3);
				estado = qry.getString(4);		
				
				String usuario_data = Global.Usuario.nome +" - ";
				usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
				
			// Without coat-of-arms bytes, the icon keeps no image and "logo" is put as null.
			if(brasao_bytes!=null)
				brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));		
				
			parametros.put("orgao",orgao);
					   
			parametros.put("logo", brasao.getImage());			
			parametros.put("estado", estado);
			
			// The blank mask text of an unfilled date field is replaced by a single space, so the
			// report shows nothing there.
			if(this.data.equals("  /  /    "))
				this.data = " ";
			
			parametros.put("data", this.data);
			parametros.put("processo", param_vet[0]);
			parametros.put("modalidade", param_vet[1]);
			parametros.put("id_processo", param_vet[2]);
			
			qry.getStatement().close();
			
			}catch(SQLException ex) {
				throw new RuntimeException(ex);
			}  
	}
		
	 /**
	  * Splits Global.getDate() on "/" and reads it as day, month, year. It returns "city,  day  de
	  * month name  de  year"; a month part of 3 gives "Março". A month outside 1–12 leaves the
	  * name empty. Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric
	  * month throws NumberFormatException.
	  */
	 private String formataData(String cidade){
			String aux = Global.getDate();
			String[] aux2 = aux.split("/");
					
			Integer i= new Integer(aux2[1]);
			
			String mes="";
			
			switch (i) {
	        case 1: mes = "Janeiro";
	            break;
	        case 2: mes = "Fevereiro";
	            break;
	        case 3: mes = "Março";
	            break;   
	        case 4: mes = "Abril";
	            break;
	        case 5: mes = "Maio";
	            break;
	        case 6: mes = "Junho";
	            break;
	        case 7: mes = "Julho";
	            break; 
	        case 8: mes = "Agosto";
	            break;
	        case 9: mes = "Setembro";
	            break;
	        case 10: mes = "Outubro";
	            break;
	        case 11: mes = "Novembro";
	            break;
	        case 12: mes = "Dezembro";
	            break;
		    }		
			return cidade + ",  " + aux2[0] +"  de  "+ mes +"  de  "+aux2[2];
			}
	 
	
	/**
	 * Each call runs every query in getRelatorio again.
	 */
	protected JRDataSource obterFonteDados() {
		return new JRBeanCollectionDataSource(getRelatorio());
	}
/**
 * JRBeanCollectionDataSource reads these beans through their getters, so getter names must match
 * the template's field names. id_fornecedor is -2 for items without proposals, -3 for items
 * without a winner, and otherwise the quoting supplier's id.
 */
public class Tabela {
	
	private Double quantidade;
	private String descricao;
	private int id_fornecedor;
	private String descricao_fornecedor;
	private Double p_unitario;
	private Double p_total;
	private Integer rcms ;
	
	/**
	 * @return the quantidade
	 */
	public Double getQuantidade() {
		return quantidade;
	}
	/**
	 * @param quantidade the quantidade to set
	 */
	public void setQuantidade(Double quantidade) {
		this.quantidade = quantidade;
	}
	
	/**
	 * @return the descricao
	 */
	public String getDescricao() {
		return descricao;
	}
	/**
	 * @param descricao the descricao to set
	 */
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	/**
	 * @return the id_fornecedor
	 */
	public int getId_fornecedor() {
		return id_fornecedor;
	}
	/**
	 * @param id_fornecedor the id_fornecedor to set
	 */
	public void setId_fornecedor(int id_fornecedor) {
		this.id_fornecedor = id_fornecedor;
	}
	/**
	 * @return the descricao_fornecedor
	 */
	public String getDescricao_fornecedor() {
		return descricao_fornecedor;
	}
	/**
	 * @param descricao_fornecedor the descricao_fornecedor to set
	 */
	public void setDescricao_fornecedor(String descricao_fornecedor) {
		this.descricao_fornecedor = descricao_fornecedor;
	}
	/**
	 * @return the p_unitario
	 */
	public Double getP_unitario() {
		return p_unitario;
	}
	/**
	 * @param p_unitario the p_unitario to set
	 */
	public void setP_unitario(Double p_unitario) {
		this.p_unitario = p_unitario;
	}
	/**
	 * @return the p_total
	 */
	public Double getP_total() {
		return p_total;
	}
	/**
	 * @param p_total the p_total to set
	 */
	public void setP_total(Double p_total) {
		this.p_total = p_total;
	}
	/**
	 * @return the rcms
	 */
	public Integer getRcms() {
		return rcms;
	}
	/**
	 * @param rcms the rcms to set
	 */
	public void setRcms(Integer rcms) {
		this.rcms = rcms;
	}
	
}	
	

}
