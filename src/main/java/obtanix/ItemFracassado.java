/*
 * Plain holder grouping the same four key fields Julgamento uses (process id, modality, organ,
 * fiscal year) with a classification number, a winner number and the current PregaoItem, all
 * public and mutable.
 */
package obtanix;

public class ItemFracassado {
     public String id_processo;
    public int id_modalidade;
     public String id_orgao;
     public int id_exercicio;
    public int classificacao;
   public int vencedor;
    public PregaoItem item_atual;
    
     
    public ItemFracassado(String id_processo,int id_modalidade,String id_orgao,int id_exercicio,int classificacao,int vencedor,PregaoItem item_atual ){
        
       this.id_processo = id_processo;
      this.id_modalidade = id_modalidade;
      this.id_orgao = id_orgao;
       this.id_exercicio = id_exercicio;
       this.classificacao = classificacao;
       this.vencedor = vencedor;
       this.item_atual= item_atual;
      
        
    }
    
}
