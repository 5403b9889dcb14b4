// Stand-in for NetLogo, the host that loads the extension, which no registry serves. It does the
// host's part and no more: it creates the class manager that cgp.jar's manifest names, calls runOnce
// and load, and runs a short model through the primitives by name for turtles and the observer.
// NetLogo brings the real host, so cgp.jar leaves this out.
import org.nlogo.api
import org.nlogo.api.ScalaConversions.toLogoObject

import scala.collection.mutable

class NetLogoHost {
  val primitives: mutable.Map[String, api.Primitive] = mutable.Map()
  val extension = new CartesianGeneticProgramExtension
  val extensionManager = new api.ExtensionManager {}
  extension.runOnce(extensionManager)
  extension.load(new api.PrimitiveManager {
    def addPrimitive(name: String, primitive: api.Primitive): Unit = primitives(name) = primitive
  })

  /** Runs a primitive as `agent`, with the inputs of its plain form or all of its inputs, as NetLogo
    * hands them: numbers as java.lang.Double, lists as LogoList, agents as they are.
    */
  def run(agent: api.Agent, name: String, inputs: Any*): AnyRef = {
    val primitive = primitives(name)
    val syntax = primitive.getSyntax
    val kind = agent match { case _: api.Turtle => 1 case _ => 0 }
    require(syntax.agentClassString(kind) != '-', s"$name cannot be run by $agent")
    require(inputs.length == syntax.defaultOption.getOrElse(syntax.right.length) || inputs.length == syntax.right.length,
      s"$name cannot take ${inputs.length} inputs")
    val args = inputs.map(input => new api.Argument(toLogoObject(input))).toArray
    val context = new api.Context { def getAgent: api.Agent = agent }
    primitive match {
      case reporter: api.Reporter => reporter.report(args, context)
      case command: api.Command => command.perform(args, context); null
    }
  }

  /** A saved world's section for the extension, handed back on import as one line, the text first. */
  def exportWorld: String = extension.exportWorld.toString
  def importWorld(text: String): Unit =
    extension.importWorld(java.util.Collections.singletonList(Array(text)), extensionManager, new api.ImportErrorHandler {})
}

object NetLogoHost {
  case class Turtle(id: Long) extends api.Turtle
  case object Observer extends api.Agent

  def main(args: Array[String]): Unit = {
    val host = new NetLogoHost
    val (t0, t1, t2) = (Turtle(0), Turtle(1), Turtle(2))
    def show(what: String, result: AnyRef): Unit = println(s"$what => $result")

    host.run(t0, "random-brain", 2, 1, 3, 2, 4)
    show("turtle 0: evaluate [1 2]", host.run(t0, "evaluate", List(1, 2)))
    show("turtle 0: active-nodes", host.run(t0, "active-nodes"))
    host.run(t1, "random-brain", 2, 1, 3, 2, 4, List(0, 1, 25))
    show("turtle 1: get-brain-as-list", host.run(t1, "get-brain-as-list"))
    host.run(t2, "brain-from-parent", t1, 0.2)
    show("turtle 2: brain-from-parent turtle 1 0.2, get-brain-as-list", host.run(t2, "get-brain-as-list"))
    // Node 0 adds the two inputs, node 1 multiplies node 0 by input 1, and the output is node 1.
    host.run(t2, "brain-from-list", List(List(2, 1, 2, 1, 2), List(0, 1), List(1, 2, 0, 1, 0, 2, 2, 1), List(3)))
    show("turtle 2: brain-from-list, evaluate [3 4] ((3 + 4) * 4)", host.run(t2, "evaluate", List(3, 4)))
    host.run(t1, "clear-brain")

    host.run(t0, "random-brain-n", 1, 2, 1, 3, 2, 4)
    host.run(t0, "brain-from-list-n", 2, host.run(t2, "get-brain-as-list"))
    host.run(t1, "brain-from-parent-n", 2, 1, t0, 0.0)
    show("turtle 0: evaluate-n 1 [1 2]", host.run(t0, "evaluate-n", 1, List(1, 2)))
    show("turtle 0: active-nodes-n 1", host.run(t0, "active-nodes-n", 1))
    show("turtle 1: brain 1 from turtle 0's brain 2, evaluate-n 1 [3 4]", host.run(t1, "evaluate-n", 1, List(3, 4)))
    show("turtle 1: get-brain-as-list-n 1", host.run(t1, "get-brain-as-list-n", 1))
    host.run(t0, "clear-brain-n", 1)

    host.run(Observer, "loose-random-brain", 0, 2, 1, 3, 2, 4)
    host.run(Observer, "loose-random-brain", 1, 2, 1, 3, 2, 4, List(2, 26))
    show("observer: loose-evaluate 0 [1 2]", host.run(Observer, "loose-evaluate", 0, List(1, 2)))
    show("observer: loose-active-nodes 1", host.run(Observer, "loose-active-nodes", 1))
    host.run(t2, "loose-brain-from-other", 2, 0, 0.0)
    show("turtle 2: loose-brain-from-other 2 0 0.0, loose-evaluate 2 [1 2]", host.run(t2, "loose-evaluate", 2, List(1, 2)))
    host.run(Observer, "loose-clear-brain", 1)
    print(host.run(Observer, "show-functions"))

    val saved = host.exportWorld
    show("export-world", saved)
    host.extension.clearAll()
    host.importWorld(saved)
    show("after clear-all and import-world, turtle 2: evaluate [3 4]", host.run(t2, "evaluate", List(3, 4)))
    show("turtle 0: evaluate [1 2]", host.run(t0, "evaluate", List(1, 2)))
  }
}
