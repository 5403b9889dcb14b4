/** Test driver for CGP
  */
object PolynomialApproximate {

  def main (args: Array[String]) {
    // Test the ability of CGP to determine the following equation:
    def truth(x : Double) : Double = (7 * math.pow(x,5)) - (33 * math.pow(x,3)) + (10 * math.pow(x,2)) + 71
   
    // Functions that our CGP nodes will be able to use
    val funcs = List (
      new CGPFunction(x => x(0) * x(1), 2), // Multiplication
      new CGPFunction(x => x(0) + x(1), 2), // Addition
      new CGPFunction(x => x(0) - x(1), 2), // Subtraction
      new CGPFunction(x => if (x(1) != 0.0) x(0) / x(1) else 0.0, 2), // Protected Division
      new CGPFunction(x => 1.0, 0)          // Constant 1
    )

    // Create the initial population of CGPs and initialize them
    val CGPs = new Array[CGP](100)
    val scores = new Array[Double](100)
    for (i <- 0 until 100) {
      CGPs(i) = new CGP(1, 1, 4, 5, 20, funcs, List(0,1,2,3,4))
      CGPs(i).initRandom()
    }

    var minScore = 1000.0
    var generation = 0
    // This is reused later.
    val random = new scala.util.Random( System.nanoTime )
    // Stops only when a CGP scores exactly zero; with no generation cap, an inexact population
    // loops forever.
    while (minScore > 0.0) {
      generation += 1
      
      // Zero out scores from previous generation
      for (i <- 0 until 100) {
        scores(i) = 0.0
      }
      
      // Test each CGP on its own set of 100 random points
      for (x <- 0 until 100) {
        // Each point is uniform in [-10, 10): nextDouble in [0, 1) times 20, minus 10.
        val points = (0 until 100).        
          map(i => random.nextDouble() * 20 - 10).toList
        for (p <- points) {
          val result = (CGPs(x).evaluate(List(p)))(0)
          // Summed absolute error: lower is better, 0.0 is exact.
          scores(x) += math.abs(result - truth(p))
        }
      }

      // Find the top scoring two CGPs
      var firstIdx = if (scores(0) <= scores(1)) 0 else 1
      var secondIdx = 1 - firstIdx
      var firstScore = scores(firstIdx)
      var secondScore = scores(secondIdx)

      // Strict comparisons keep the earlier index on ties.
      for (x <- 2 until 100) {
        if (scores(x) < firstScore) {
          secondIdx = firstIdx
          secondScore = firstScore
          firstScore = scores(x)
          firstIdx = x
        }
        else if (scores(x) < secondScore) {
          secondIdx = x
          secondScore = scores(x)
        }
      }
      minScore = firstScore

      if (generation % 1 == 0) {
        println(s"Generation $generation Min-score: $firstScore")
      }
      
      // Copy the best performing CGPs over the others, with mutations
      val firstCGP = CGPs(firstIdx)
      // Both parents are read before the loops because their own slots are overwritten too.
      val secondCGP = CGPs(secondIdx)
      // Slots 0-69 come from the best CGP, 70-99 from the runner-up.
      for (x <- 0 until 70) {
        CGPs(x) = new CGP(firstCGP)
        CGPs(x).initFromOther(firstCGP, 0.05)
      }
      for (x <- 70 until 100) {
        CGPs(x) = new CGP(secondCGP)
        CGPs(x).initFromOther(secondCGP, 0.05)
      }


    }
  
  }

}
