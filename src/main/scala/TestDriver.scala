/** Test driver for CGP
  */
object TestDriver {

  def main (args: Array[String]) {
    // Function to print out details of a CGP
    def showCGP (someCGP: CGP) : Unit = {
      println ("CGP:")
      var c = 3
      someCGP.nodes.foreach ( node => {
        print (s"Node #$c: inputs: ${node.inputs}")
        print (s", function: ${node.function}")
        println(s", arity: ${node.arity}")
        c += 1
      })
      // Output numbering restarts at 0, unlike node numbering.
      c = 0
      someCGP.outputNodes.foreach ( output => {
        println (s"Output #$c: $output")
        c += 1
      })
      for (b <- someCGP.activeNodes) println(b)
    }

    // Functions that our CGP nodes will be able to use
    val functions = List (
      new CGPFunction(x => x(0) * x(1), 2),
      new CGPFunction(x => x(0) + x(1), 2)
    )

    // Create a CGP and initialize it with random values
    val aCGP = new CGP(1, 1, 5, 10, 10, functions, List(0,1))
    aCGP.initRandom()
    // Just to demonstrate copying
    val bCGP = new CGP(aCGP)
    // bCGP starts as a copy of aCGP and then goes through initFromOther with 0.1, so both are
    // printed for comparison.
    bCGP.initFromOther(aCGP, 0.1)

    showCGP(aCGP)
    showCGP(bCGP)

    // Get the CGP to calculate the outputs for given inputs
    println(aCGP.evaluate(List(1.0)))
    // bCGP gets the same input as aCGP, so their outputs can be compared.
    println(bCGP.evaluate(List(1.0)))
    println(aCGP.evaluate(List(10.0)))
    println(bCGP.evaluate(List(10.0)))

  }

}
