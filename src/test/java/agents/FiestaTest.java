/*
 * Starts the agents listed in the project's build file and checks the console over a whole party,
 * up to the waiter's exit.
 */
package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class FiestaTest {

	/* Trabajo 1: los agentes que arranca pom.xml (jade.Boot -agents) hacen la fiesta entera */
	@Test
	public void laFiestaDelArranqueLlegaHastaQueSeRetiraElCamarero() throws Exception {
		// Takes the argument that follows "-agents" in pom.xml, a ";"-separated list of name:class
		// pairs.
		Matcher arranque = Pattern.compile("-agents</argument>\\s*<argument>([^<]+)<")
				.matcher(new String(Files.readAllBytes(Paths.get("pom.xml")), "UTF-8"));
		assertTrue(arranque.find());
		try (Fiesta fiesta = new Fiesta()) {
			for (String agente : arranque.group(1).split(";")) {
				String[] nombreYClase = agente.split(":");
				fiesta.contenedor.createNewAgent(nombreYClase[0], nombreYClase[1], null).start();
			}

			// The whole party may take up to six minutes. After it, the counts show four welcomes
			// and four departures, and the start and end of the party each printed once.
			fiesta.esperar("Camarero se retira.", 360);
			assertEquals(4, fiesta.veces("Bienvenido seas"));
			assertEquals(1, fiesta.veces("¡Ya estamos todos en la fiesta!"));
			assertTrue(fiesta.veces("Tomaré") > 0);
			assertEquals(4, fiesta.veces("Se va el invitado"));
			assertEquals(1, fiesta.veces("Se acabó la fiesta"));
			assertEquals(1, fiesta.veces("cocina cerrada."));
			assertEquals(1, fiesta.veces("Sale el anfitrión."));
		}
	}
}
