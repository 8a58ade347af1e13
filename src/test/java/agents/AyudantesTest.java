/*
 * Calls the agents' string and array helpers directly, without starting a platform, and compares
 * whole arrays.
 */
package agents;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/* Trabajo 8: las funciones públicas dan lo que dicen sus comentarios */

public class AyudantesTest {

	@Test
	public void StringToArrayGuardaCadaPalabraCerradaPorUnEspacio() {
		// " Foie Vino Trufa" yields "", "Foie" and "Vino", because each one ends at a space. The
		// last word, "Trufa", has no closing space and is dropped, and the seven unused slots of
		// the ten stay null.
		String[] esperado = {"", "Foie", "Vino", null, null, null, null, null, null, null};
		assertArrayEquals(esperado, new Anfitrion().StringToArray(" Foie Vino Trufa"));
		assertArrayEquals(esperado, new Invitado().StringToArray(" Foie Vino Trufa"));
		assertArrayEquals(esperado, new Camarero().StringToArray(" Foie Vino Trufa"));
	}

	@Test
	public void actualizarAlimentadoAnadeAlFinalSinMoverLosHuecos() {
		String[] esperado = {null, "Vino", "Trufa"};
		// The null slot stays where it is and "Trufa" is added after "Vino".
		assertArrayEquals(esperado, new Anfitrion().actualizarAlimentado(new String[] {null, "Vino"}, "Trufa"));
		assertArrayEquals(esperado, new Invitado().actualizarAlimentado(new String[] {null, "Vino"}, "Trufa"));
	}

	@Test
	public void actualizarServidasUneEnOrden() {
		assertArrayEquals(new String[] {"a", "b", "c"},
				new Camarero().actualizarServidas(new String[] {"a"}, new String[] {"b", "c"}));
	}
}
