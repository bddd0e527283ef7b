/*
 * Shows pregão items in a list and lets the user reorder them, either one row at a time with the
 * up and down arrow labels or by typing an item number and a target position. The display array
 * vetor and the caller's Vector vetor_retorno are kept in the same order, because every swap is
 * applied to both. The caller therefore sees the new order in the very Vector it passed in. The
 * Item and Ordem fields mirror the selected row. Confirmar asks for confirmation, sets
 * confirma_ordem on "Sim" and closes the dialog whatever the answer.
 */
package obtanix;

import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

public class DlgOrdemItensPregao extends HotkeyDialog {

	/**
	 * Display strings in the form "ordem - nome", one per item, index-aligned with vetor_retorno;
	 * this array is what the list shows.
	 */
	private String vetor[];
	/**
	 * Holds the same Vector object handed to the constructor, since plain assignment copies only
	 * the reference, so swaps here reorder the caller's items directly.
	 */
	public Vector vetor_retorno;
	/**
	 * Becomes true only when the user answers "Sim" in the confirmation prompt; every other way of
	 * leaving the dialog keeps it false.
	 */
	public boolean confirma_ordem = false;
	private JButton btnConfirma;
	private JButton btnMudaOrdem;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel1;
	private JSeparator jSeparator1;
	public EddyLinkLabel labLink1;
	public EddyLinkLabel labLink2;
	private JLabel lbFonte;
	private JList listaItens;
	private JScrollPane scrlItens;
	/**
	 * Filled with an item's ordem value, the number shown before the dash in the list, and used by
	 * the move to find that item.
	 */
	private EddyFormattedTextField txtItem;
	/**
	 * Filled with and read as a 1-based row position in the list.
	 */
	private EddyFormattedTextField txtOrdem;

	/**
	 * Components must exist before the list is filled, because preencherLista writes into
	 * listaItens.
	 */
	public DlgOrdemItensPregao(Callback callback, Vector itens) {
		super((java.awt.Frame) null, true);
		initComponents();
		vetor_retorno = itens;
		preencherLista(itens);
	}

	/**
	 * Builds one display string per item from its ordem and nome. It then copies them into a fresh
	 * array in the same order by repeatedly taking and removing the first element, so vetor ends
	 * up aligned index for index with itens. An empty Vector gives a zero-length array and an
	 * empty list. Any element that is not a PregaoItem fails the cast with a ClassCastException.
	 */
	private void preencherLista(Vector itens) {
		Vector v = new Vector();
		for (Object item : itens) {
			v.add(((PregaoItem) item).ordem + " - " + ((PregaoItem) item).nome);
		}
		vetor = new String[v.size()];
		int aux = 0;
		while (v.isEmpty() == false) {
			vetor[aux++] = v.get(0).toString();
			v.removeElementAt(0);
		}
		listaItens.setListData(vetor);

	}

	/**
	 * Swaps the row at indice with its neighbour at indice + parametro, where parametro is -1 to
	 * move up and 1 to move down. An empty posicao_item means the current selection is used;
	 * otherwise the string is read through Util.extrairInteiro as a 0-based row.
	 */
	private void atualizaLista(int parametro, String posicao_item) {
		int indice = posicao_item.equals("") ? listaItens.getSelectedIndex() : Util
				.extrairInteiro(posicao_item);
		// Returns without change when nothing is selected (index -1) or when the move would leave
		// the array, so moving the first row up or the last row down does nothing. Example: with 5
		// rows, indice 4 and parametro 1 give 5 >= 5, and the method returns.
		if (indice < 0 || indice + parametro < 0 || indice + parametro >= vetor.length)
			return;
		// The display strings and the caller's items are swapped in the same step so the two
		// arrays never drift apart.
		String aux = vetor[indice + parametro];
		vetor[indice + parametro] = vetor[indice];
		vetor[indice] = aux;

		Object item = vetor_retorno.get(indice + parametro);
		vetor_retorno.set(indice + parametro, vetor_retorno.get(indice));
		vetor_retorno.set(indice, item);

		// Reloads the list from the changed array and reselects the moved row, so repeated arrow
		// clicks keep moving the same item.
		listaItens.setListData(vetor);
		listaItens.setSelectedIndex(indice + parametro);
		// Refreshes Item and Ordem so they show the moved item and its new 1-based position.
		atualizaCampos();
	}

	/**
	 * Moves the item whose ordem field equals item to the 1-based position ordem by chaining
	 * single-row swaps through the other atualizaLista.
	 */
	private void atualizaLista(int item, int ordem) {
		int posicao_item = -1;
		// Scans every item without stopping early, so if two items share an ordem value the last
		// one found is moved; with no match the list is left unchanged.
		for (int i = 0; i < vetor_retorno.size(); i++) {
			if (((PregaoItem) vetor_retorno.get(i)).ordem == item)
				posicao_item = i;
		}
		if (posicao_item < 0)
			return;
		// Distance from the current row to the 0-based target row; positive means the item moves
		// up, negative means down. Example: item found at row 4 with ordem 2 gives 4 - 1 = 3, so
		// three upward swaps take it from row 4 to row 1, the second position.
		int casas_a_andar = posicao_item - (ordem - 1);  
		int qtd_casas_andar = casas_a_andar < 0 ? casas_a_andar * -1
				: casas_a_andar;
		// The position is tracked here because each swap changes where the item sits. It is passed
		// as a non-empty string so atualizaLista uses it instead of the list selection.
		int casa_atual = posicao_item;

		// move o item uma casa por vez, acompanhando sua posição atual
		for (int i = 0; i < qtd_casas_andar; i++) {
			atualizaLista((casas_a_andar > 0 ? -1 : 1),String.valueOf(casa_atual));
			// casa_atual follows the item one row per step, in the same direction as the swap.
			if(casas_a_andar > 0)
				casa_atual--;
			else
				casa_atual++;
		}
	}

	/**
	 * Reads the two fields. Item alone selects a row, Item and Ordem together move that item, and
	 * anything else, including Ordem alone, shows an alert.
	 */
	private void verificaOrdemItens() {
		String item = txtItem.getText().trim();
		String ordem = txtOrdem.getText().trim();

		// With only Item filled, row item - 1 is selected, which treats the number as a 1-based
		// row rather than searching by ordem as the move does. For example, Item 3 selects the
		// third row.
		if(!item.equals("") && ordem.equals(""))
			listaItens.setSelectedIndex(Util.extrairInteiro(txtItem.getText().trim()) - 1);
		else if (!item.equals("") && !ordem.equals(""))
			atualizaLista(Util.extrairInteiro(item), Util.extrairInteiro(ordem));
		else
			Util.mensagemAlerta("Selecione um item!");
		
	}

	/**
	 * Copies the selected item's ordem into Item and its 1-based row into Ordem. With no
	 * selection, both fields keep their text. Example: selecting the first row, whose item has
	 * ordem 7, gives Item 7 and Ordem 1.
	 */
	private void atualizaCampos() {
		if (listaItens.getSelectedIndex() > -1) {
			txtItem.setText(String.valueOf(((PregaoItem) (vetor_retorno
					.get(listaItens.getSelectedIndex()))).ordem));
		txtOrdem.setText(String.valueOf(listaItens.getSelectedIndex() + 1));		
		}
	}

	
	/**
	 * Only disposes the window; confirma_ordem and vetor_retorno keep their values on this object.
	 */
	private void fechar() {
		this.dispose();
	}

	/**
	 * Creates the widgets, wires the list click, the two arrow labels and both buttons to the
	 * handlers below, then lays everything out with GroupLayout and packs.
	 */
	private void initComponents() {
		jPanel1 = new JPanel();
		btnConfirma = new JButton();
		lbFonte = new JLabel();
		jSeparator1 = new JSeparator();
		scrlItens = new JScrollPane();
		listaItens = new JList();
		labLink1 = new EddyLinkLabel();
		labLink2 = new EddyLinkLabel();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		btnMudaOrdem = new JButton();
		txtItem = new EddyFormattedTextField();
		txtOrdem = new EddyFormattedTextField();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Motivo de Inabilitação");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jPanel1.setBackground(new java.awt.Color(255, 255, 255));

		btnConfirma.setBackground(new java.awt.Color(250, 250, 250));
		btnConfirma.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnConfirma.setText("Confirmar");
		btnConfirma.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnConfirmaActionPerformed(evt);
			}
		});

		lbFonte.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		lbFonte.setText("Reorganize a ordem de julgamento da forma desejada:");

		// Only mouse clicks refresh Item and Ordem, so changing the selection with the keyboard
		// leaves the fields showing the previous row.
		listaItens.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				listaItensMouseClicked(evt);
			}
		});
		scrlItens.setViewportView(listaItens);

		labLink1.setBackground(new java.awt.Color(255, 255, 255));
		// Up-arrow label; a click moves the selected row one step up.
		labLink1
				.setIcon(new javax.swing.ImageIcon(getClass().getResource(
						"/img/seta_acima_16.png"))); // NOI18N
		labLink1.setFont(new java.awt.Font("Dialog", 1, 11));
		labLink1.setName("FORNECEDOR");
		labLink1.setOpaque(false);
		labLink1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				labLink1MouseClicked(evt);
			}
		});

		labLink2.setBackground(new java.awt.Color(255, 255, 255));
		// Down-arrow label; a click moves the selected row one step down.
		labLink2
				.setIcon(new javax.swing.ImageIcon(getClass().getResource(
						"/img/seta_baixo_16.png"))); // NOI18N
		labLink2.setFont(new java.awt.Font("Dialog", 1, 11));
		labLink2.setName("FORNECEDOR");
		labLink2.setOpaque(false);
		labLink2.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				labLink2MouseClicked(evt);
			}
		});

		jLabel1.setText("Item:");

		jLabel2.setText("Ordem:");

		// "Ok" applies the Item and Ordem fields through verificaOrdemItens.
		btnMudaOrdem.setText("Ok");
		btnMudaOrdem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnMudaOrdemActionPerformed(evt);
			}
		});

		txtItem.setMask("####");

		txtOrdem.setMask("####");

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(
				jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// The list is fixed at 500 wide, and at 225 tall in the vertical group. The arrows, the
		// two fields and Ok sit in a column to its right, and Confirmar sits below the separator.
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(jSeparator1)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(
																				lbFonte,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addGap(
																				276,
																				276,
																				276))
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(
																				scrlItens,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				500,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.LEADING)
																						.addComponent(
																								labLink1,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								labLink2,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE)																																												
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
																										.addComponent(jLabel2)
																										.addComponent(jLabel1))
																								.addGroup(
																										jPanel1Layout
																												.createParallelGroup(
																														javax.swing.GroupLayout.Alignment.LEADING)
																												.addGroup(
																														jPanel1Layout
																																.createSequentialGroup()
																																.addGap(
																																		20,
																																		20,
																																		20)																																			
																																.addComponent(
																																		btnMudaOrdem))
																												.addGroup(																																		
																														jPanel1Layout
																																.createSequentialGroup()																																		
																																.addPreferredGap(
																																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)																																			
																																.addGroup(
																																		jPanel1Layout
																																				.createParallelGroup(
																																						javax.swing.GroupLayout.Alignment.LEADING,
																																						false)																																								
																																				.addComponent(
																																						txtItem,
																																						javax.swing.GroupLayout.DEFAULT_SIZE,
																																						61,
																																						Short.MAX_VALUE)
																																				.addComponent(
																																						txtOrdem,
																																						javax.swing.GroupLayout.DEFAULT_SIZE,
																																						javax.swing.GroupLayout.DEFAULT_SIZE,
																																						Short.MAX_VALUE))))))
																		.addContainerGap(
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE))
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(
																				btnConfirma,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				107,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addGap(
																				0,
																				0,
																				Short.MAX_VALUE)
																		))
										));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(lbFonte)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(
																				scrlItens,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				225,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED))
														.addGroup(
																javax.swing.GroupLayout.Alignment.TRAILING,
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(
																				labLink1,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				25,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				labLink2,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				30,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabel1)
																						.addComponent(
																								txtItem,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabel2)
																						.addComponent(
																								txtOrdem,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				btnMudaOrdem)
																		.addGap(
																				19,
																				19,
																				19)))
										.addComponent(
												jSeparator1,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												2,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(btnConfirma)
										.addContainerGap()));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(
				jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE,
				javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.PREFERRED_SIZE));
		

		// Sizes the dialog from the preferred sizes set in the layouts above.
		pack();
	}

	/**
	 * Shows a two-option prompt. Only option index 0, "Sim", sets confirma_ordem; "Não" or
	 * dismissing the prompt, which returns -1, leaves it false.
	 */
	private void btnConfirmaActionPerformed(ActionEvent evt) {
		String[] opcoes = { "Sim", "Não" };
		if (JOptionPane
				.showOptionDialog(
						this,
						"Deseja confirmar esta ordem para julgamento?\n"
								+ "Os lances do item atual serão perdidos",
						"Confirmação", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
			confirma_ordem = true;
		}
		fechar();
	}

	/**
	 * Empty handler; closing from the window frame disposes the dialog through DISPOSE_ON_CLOSE
	 * and leaves confirma_ordem false.
	 */
	private void formWindowClosing(WindowEvent evt) {
	}

	/**
	 * Passing -1 with an empty position moves the selected row one step up.
	 */
	private void labLink1MouseClicked(MouseEvent evt) {
		atualizaLista(-1, "");
	}

	/**
	 * Passing 1 with an empty position moves the selected row one step down.
	 */
	private void labLink2MouseClicked(MouseEvent evt) {
		atualizaLista(1, "");
	}

	private void btnMudaOrdemActionPerformed(ActionEvent evt) {
		verificaOrdemItens();
	}

	private void listaItensMouseClicked(MouseEvent evt) {
		atualizaCampos();
	}
}
